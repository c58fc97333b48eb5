// Stand-in for the game's rotation axes (Minecraft, which no registry serves): only the up axis is used.
package com.mojang.math;

public enum Axis {
    YP
}
