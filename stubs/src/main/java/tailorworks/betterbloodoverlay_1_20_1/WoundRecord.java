// Stand-in for Better Blood Overlay's WoundRecord: one wound, where on the body it is and how bad.
package tailorworks.betterbloodoverlay_1_20_1;

public record WoundRecord(Limb limb, int faceIndex, float normU, float normV, Category category, float severity) {
    public enum Limb { HEAD, BODY, LEFT_ARM, RIGHT_ARM, LEFT_LEG, RIGHT_LEG }

    public enum Category { SCRATCH, CUT, GASH }
}
