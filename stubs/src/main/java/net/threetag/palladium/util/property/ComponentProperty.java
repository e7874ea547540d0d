// Stand-in for Palladium's ComponentProperty: a text, {"translate": key} or a literal string.
package net.threetag.palladium.util.property;

import com.google.gson.JsonElement;

import net.minecraft.network.chat.Component;

public class ComponentProperty extends PalladiumProperty<Component> {
    public ComponentProperty(String key) { super(key); }

    @Override public Component fromJSON(JsonElement json) {
        return json.isJsonObject() ? Component.m_237115_(json.getAsJsonObject().get("translate").getAsString()) : Component.m_237113_(json.getAsString());
    }
}
