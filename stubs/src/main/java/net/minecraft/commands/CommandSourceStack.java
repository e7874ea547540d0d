// Stand-in for Minecraft's CommandSourceStack.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;

public class CommandSourceStack {
    public final int permissionLevel;
    public final List<Component> successes = new ArrayList<>();
    public final List<Component> failures = new ArrayList<>();

    public CommandSourceStack(int permissionLevel) { this.permissionLevel = permissionLevel; }

    public boolean m_6761_(int level) { return permissionLevel >= level; }
    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) { successes.add(message.get()); }
    public void m_81352_(Component message) { failures.add(message); }
}
