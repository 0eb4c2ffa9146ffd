// Stand-in for Starcatcher's FishingBobAttachment: the UUID of the player's cast fishing bob ("" when none is out).
package com.wdiscute.starcatcher.io.attachments;

public record FishingBobAttachment(String bob) {}
