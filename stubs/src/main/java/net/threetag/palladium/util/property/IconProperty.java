// Stand-in for Palladium's IconProperty: {"type": "palladium:texture", "texture": id} or an item id.
package net.threetag.palladium.util.property;

import com.google.gson.JsonElement;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.threetag.palladium.util.icon.IIcon;
import net.threetag.palladium.util.icon.ItemIcon;
import net.threetag.palladium.util.icon.TexturedIcon;

public class IconProperty extends PalladiumProperty<IIcon> {
    public IconProperty(String key) { super(key); }

    @Override public IIcon fromJSON(JsonElement json) {
        if (json.isJsonObject() && json.getAsJsonObject().has("texture")) return new TexturedIcon(new ResourceLocation(json.getAsJsonObject().get("texture").getAsString()));
        return new ItemIcon(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(json.isJsonObject() ? json.getAsJsonObject().get("item").getAsString() : json.getAsString())));
    }
}
