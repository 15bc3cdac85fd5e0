package io.github.mortuusars.scholar.client.gui.widget.textbox.text;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Scholar's FormattedString: a page's text as Chars, a § code and its letter being one. */
public class FormattedString {
    private final List<Char> chars = new ArrayList<>();

    public static FormattedString parse(String text) {
        FormattedString string = new FormattedString();
        for (int i = 0; i < text.length(); i++) {
            int end = text.charAt(i) == '§' && i + 1 < text.length() ? i + 2 : i + 1;
            string.add(new Char(text.substring(i, end)));
            i = end - 1;
        }
        return string;
    }

    public int length() {
        return chars.size();
    }

    public int size() {
        return chars.size();
    }

    public Char get(int index) {
        return chars.get(index);
    }

    public void add(Char c) {
        chars.add(c);
    }

    public void remove(int index) {
        chars.remove(index);
    }

    @Override
    public String toString() {
        return String.join("", chars.stream().map(Char::text).toList());
    }
}
