package net.evmetec.network;

import net.minecraft.resources.ResourceLocation;
import net.threetag.palladiumcore.network.MessageType;
import net.threetag.palladiumcore.network.NetworkManager;

public class EvmetecNetwork {

    public static final NetworkManager NETWORK = NetworkManager.create(new ResourceLocation("evmetec", "main"));

    public static final MessageType QUICK_ACTION = NETWORK.registerC2S("quick_action", QuickActionMessage::new);
    public static final MessageType ALIEN_HOTKEY = NETWORK.registerC2S("alien_hotkey", AlienHotkeyMessage::new);
    // Mutant combat input: shards / fire beam / leap, resolved server-side.
    public static final MessageType MUTANT_ATTACK = NETWORK.registerC2S("mutant_attack", MutantAttackMessage::new);
    // Mutant struggle: the server tells the client to open the struggle, the client reports
    // won/lost, and the server finishes accordingly.
    public static final MessageType MUTANT_STRUGGLE_START = NETWORK.registerS2C("mutant_struggle_start", MutantStruggleStartMessage::new);
    public static final MessageType SELECT_MATTER_POWER = NETWORK.registerC2S("select_matter_power", SelectMatterPowerMessage::new);
    // Matter covers shown on an entity's body.
    public static final MessageType MATTER_COVER = NETWORK.registerS2C("matter_cover", MatterCoverMessage::new);
    // Mix of two alien halves, applied and sanitized server-side.
    public static final MessageType HALF_MIX = NETWORK.registerC2S("half_mix", HalfMixMessage::new);
    // Mutant struggle result: the client reports won/lost, the server finishes the struggle.
    public static final MessageType MUTANT_STRUGGLE_RESULT = NETWORK.registerC2S("mutant_struggle_result", MutantStruggleResultMessage::new);

    public static void init() {}
}
