// Stand-in for the host API, written from how the mod calls it; not the real class.
package net.neoforged.neoforge.client.event;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
    private final List<KeyMapping> mappings;
    private final List<KeyMapping.Category> categories;

    public RegisterKeyMappingsEvent(List<KeyMapping> mappings, List<KeyMapping.Category> categories) {
        this.mappings = mappings;
        this.categories = categories;
    }

    public void registerCategory(KeyMapping.Category category) {
        categories.add(category);
    }

    public void register(KeyMapping mapping) {
        mappings.add(mapping);
    }
}
