// Stand-in for Palladium's ability keys on the client: pressing or releasing the key of a power's ability sends it to the server,
// where the next tick acts on it (an action key enables the ability for one tick, a toggle flips it, a held key lasts until released).
package net.threetag.palladium.client;

import net.minecraft.resources.ResourceLocation;
import net.threetag.palladium.network.AbilityKeyPressedMessage;

public class AbilityKeys {
    public static void press(ResourceLocation power, String abilityKey) { new AbilityKeyPressedMessage(power, abilityKey, true).send(); }
    public static void release(ResourceLocation power, String abilityKey) { new AbilityKeyPressedMessage(power, abilityKey, false).send(); }
}
