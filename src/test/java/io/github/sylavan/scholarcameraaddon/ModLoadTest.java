/*
 * Loads the mod once and checks that its mixins were applied, that its command was registered and
 * that its payload was registered.
 */
package io.github.sylavan.scholarcameraaddon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.mortuusars.scholar.client.gui.screen.SpreadBookScreen;
import io.github.mortuusars.scholar.client.gui.screen.edit.SpreadBookEditScreen;
import io.github.mortuusars.scholar.client.gui.widget.textbox.TextBox;
import io.github.sylavan.scholarcameraaddon.mixin.SpreadBookEditScreenAccessor;
import io.github.sylavan.scholarcameraaddon.mixin.SpreadBookScreenAccessor;
import io.github.sylavan.scholarcameraaddon.mixin.TextBoxAccessor;
import io.github.sylavan.scholarcameraaddon.network.SetBookColorC2SP;

import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

import standin.Host;

class ModLoadTest {

    @Test
    void loadingAppliesTheMixinsAndRegistersTheCommandAndThePayload() throws Exception {
        Host.load();

        // A mixin accessor is only implemented by its target class once the mixin has been
        // applied, so these checks show that loading applied each one.
        assertTrue(SpreadBookEditScreenAccessor.class.isAssignableFrom(SpreadBookEditScreen.class));
        assertTrue(SpreadBookScreenAccessor.class.isAssignableFrom(SpreadBookScreen.class));
        assertTrue(TextBoxAccessor.class.isAssignableFrom(TextBox.class));
        // The command the unsign tests run.
        assertTrue(Host.server().getCommands().getCommandNames().contains("unsign"));
        // The client-to-server colour payload must be registered with version "1".
        assertEquals("1", PayloadRegistrar.TO_SERVER.get(SetBookColorC2SP.ID).version());
    }
}
