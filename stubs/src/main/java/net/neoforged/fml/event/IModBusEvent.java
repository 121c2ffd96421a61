// Stand-in for the host API, written from how the mod calls it; not the real class.
package net.neoforged.fml.event;

/** Marks the events that go on a mod's own bus instead of the game bus. */
public interface IModBusEvent {
}
