// Stand-in for Minecraft's ScoreboardSaveData.
package net.minecraft.world.scores;

public class ScoreboardSaveData extends net.minecraft.world.level.saveddata.SavedData {
}
