// Stand-in for Minecraft's Tesselator.
package com.mojang.blaze3d.vertex;

public class Tesselator {
}
