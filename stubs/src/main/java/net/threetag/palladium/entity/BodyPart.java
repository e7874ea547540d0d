// Stand-in for Palladium's BodyPart.
package net.threetag.palladium.entity;

public enum BodyPart {
    HEAD, HAT, CHEST, JACKET, RIGHT_ARM, RIGHT_SLEEVE, LEFT_ARM, LEFT_SLEEVE, RIGHT_LEG, RIGHT_PANTS, LEFT_LEG, LEFT_PANTS, CAPE
}
