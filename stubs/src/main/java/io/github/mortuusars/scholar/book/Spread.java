package io.github.mortuusars.scholar.book;

/** Stand-in for Scholar's Spread: two facing pages, left then right. */
public final class Spread {
    private Spread() {}

    public enum Side {
        LEFT, RIGHT;

        public int getPageIndexFromSpread(int spread) {
            return spread * 2 + ordinal();
        }
    }
}
