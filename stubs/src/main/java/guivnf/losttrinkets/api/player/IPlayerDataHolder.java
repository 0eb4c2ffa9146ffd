// Stand-in for Lost Trinkets' IPlayerDataHolder: what its mixin makes of every player.
package guivnf.losttrinkets.api.player;

public interface IPlayerDataHolder {
    PlayerData getData();
}
