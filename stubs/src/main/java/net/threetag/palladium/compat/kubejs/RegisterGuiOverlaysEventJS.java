// Stand-in for Palladium's RegisterGuiOverlaysEventJS.
package net.threetag.palladium.compat.kubejs;

public class RegisterGuiOverlaysEventJS {
}
