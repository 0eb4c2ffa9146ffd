// Stand-in for Minecraft's Axis.
package com.mojang.math;

public interface Axis {
}
