// Stand-in for Minecraft's Resource: a resource that was found (nothing here opens its contents).
package net.minecraft.server.packs.resources;

public class Resource {
}
