/*
 * Builds the fixed color choices an editor offers: single colors, two-color gradients and
 * five-color palettes. Each static getter creates a new list on every call and fills it in a fixed
 * order, so callers get their own mutable copy, and indexes stay stable as long as the order here
 * is kept. Every list starts with a special first entry: a plain integer id in the single-color
 * and gradient lists, and null in the palette list. The only shared state is the two static id
 * fields at the bottom, which the getters read at the moment they are called.
 */
package app.files.util;

import android.graphics.Color;

import app.ui.gradient.GradientItem;
import app.sticker.palette.PaletteModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Stateless holder of static getters; all its data is rebuilt from literals, apart from the two id
 * fields, which callers can read and, for one of them, change.
 */
public class ColorPalettes {

    /**
     * Returns 17 boxed ints: index 0 is firstColorId, indexes 1 to 16 are opaque colors, and the
     * last of these is black.
     */
    public static List<Integer> getMaterialColors() {
        // A new ArrayList per call, so a caller that removes or reorders entries affects only its
        // own copy.
        List<Integer> materialColors = new ArrayList<>();

        // The first slot holds the id value 22 and not a parsed color. Parsed "#rrggbb" values
        // always carry alpha 0xFF, so as Java ints they are negative; for example, "#f44336"
        // becomes 0xFFF44336, which is -769226. The positive 22 can therefore never equal one of
        // the real colors after it. Code that treats every element as a color will treat this one
        // as an ordinary int.
        materialColors.add(firstColorId);
        // Color.parseColor turns a six-digit "#rrggbb" string into an ARGB int with full alpha and
        // throws IllegalArgumentException on a malformed string, so a typo in any literal fails
        // the whole call rather than skipping one entry.
        materialColors.add(Color.parseColor("#f44336")); // red
        materialColors.add(Color.parseColor("#e91e63")); // pink
        materialColors.add(Color.parseColor("#8a4af3")); // violet
        materialColors.add(Color.parseColor("#673ab7")); // deep purple
        materialColors.add(Color.parseColor("#3f51b5")); // indigo
        materialColors.add(Color.parseColor("#2196f3")); // blue
        materialColors.add(Color.parseColor("#03a9f4")); // light blue
        materialColors.add(Color.parseColor("#009688")); // teal
        materialColors.add(Color.parseColor("#4caf50")); // green
        materialColors.add(Color.parseColor("#8bc34a")); // light green
        materialColors.add(Color.parseColor("#cddc39")); //lime
        materialColors.add(Color.parseColor("#ffeb3b")); //yellow
        materialColors.add(Color.parseColor("#ffc107")); //amber
        materialColors.add(Color.parseColor("#ff9800")); //orange
        materialColors.add(Color.parseColor("#ff5722")); //deep orange
        // Black, "#000000", parses to 0xFF000000, which is -16777216, not zero, so it stays
        // distinct from a zero or unset int in callers that test for that.
        materialColors.add(Color.parseColor("#000000"));

        // The order here is the display and index order; adding a color anywhere but the end
        // shifts the index of every later entry.
        return materialColors;
    }

    /**
     * Returns 30 GradientItem entries, each built from a start and an end color int. Index 0 is
     * built from defaultColorId and the other 29 come from parsed hex pairs.
     */
    public static List<GradientItem> getGradientPairs() {
        List<GradientItem> gradientPairs = new ArrayList<>();

        // Both ends take defaultColorId, read when this line runs, so a caller that changes that
        // public static field before calling gets the new value here. Lists built earlier keep
        // whatever the GradientItem holds from that time. With the initial value, both arguments
        // are 23.
        gradientPairs.add(new GradientItem(defaultColorId, defaultColorId));
        // The first argument is passed as the start color and the second as the end; swapping them
        // reverses the direction in which the item is built.
        gradientPairs.add(new GradientItem(Color.parseColor("#e1eec3"), Color.parseColor("#f05053")));
        gradientPairs.add(new GradientItem(Color.parseColor("#2193b0"), Color.parseColor("#6dd5ed")));
        gradientPairs.add(new GradientItem(Color.parseColor("#cc2b5e"), Color.parseColor("#753a88")));
        gradientPairs.add(new GradientItem(Color.parseColor("#ee9ca7"), Color.parseColor("#ffdde1")));
        gradientPairs.add(new GradientItem(Color.parseColor("#42275a"), Color.parseColor("#734b6d")));
        gradientPairs.add(new GradientItem(Color.parseColor("#bdc3c7"), Color.parseColor("#2c3e50")));
        gradientPairs.add(new GradientItem(Color.parseColor("#de6262"), Color.parseColor("#ffb88c")));
        gradientPairs.add(new GradientItem(Color.parseColor("#06beb6"), Color.parseColor("#48b1bf")));
        gradientPairs.add(new GradientItem(Color.parseColor("#eb3349"), Color.parseColor("#f45c43")));
        gradientPairs.add(new GradientItem(Color.parseColor("#dd5e89"), Color.parseColor("#f7bb97")));
        gradientPairs.add(new GradientItem(Color.parseColor("#56ab2f"), Color.parseColor("#a8e063")));
        gradientPairs.add(new GradientItem(Color.parseColor("#614385"), Color.parseColor("#516395")));
        gradientPairs.add(new GradientItem(Color.parseColor("#eecda3"), Color.parseColor("#eecda3")));
        // This pair and the next two share colors in a chain: "#004e92" ends this item and starts
        // the next, and "#faaca8" ends that one and starts the one after.
        gradientPairs.add(new GradientItem(Color.parseColor("#000428"), Color.parseColor("#004e92")));
        gradientPairs.add(new GradientItem(Color.parseColor("#004e92"), Color.parseColor("#faaca8")));
        gradientPairs.add(new GradientItem(Color.parseColor("#faaca8"), Color.parseColor("#ddd6f3")));
        gradientPairs.add(new GradientItem(Color.parseColor("#7b4397"), Color.parseColor("#dc2430")));
        gradientPairs.add(new GradientItem(Color.parseColor("#43cea2"), Color.parseColor("#185a9d")));
        gradientPairs.add(new GradientItem(Color.parseColor("#ba5370"), Color.parseColor("#f4e2d8")));
        gradientPairs.add(new GradientItem(Color.parseColor("#aa076b"), Color.parseColor("#61045f")));
        gradientPairs.add(new GradientItem(Color.parseColor("#ff9966"), Color.parseColor("#ff5e62")));
        gradientPairs.add(new GradientItem(Color.parseColor("#c33764"), Color.parseColor("#1d2671")));
        gradientPairs.add(new GradientItem(Color.parseColor("#36d1dc"), Color.parseColor("#5b86e5")));
        gradientPairs.add(new GradientItem(Color.parseColor("#ff5f6d"), Color.parseColor("#ffc371")));
        gradientPairs.add(new GradientItem(Color.parseColor("#4ca1af"), Color.parseColor("#c4e0e5")));
        gradientPairs.add(new GradientItem(Color.parseColor("#ffd89b"), Color.parseColor("#19547b")));
        gradientPairs.add(new GradientItem(Color.parseColor("#4568dc"), Color.parseColor("#b06ab3")));
        gradientPairs.add(new GradientItem(Color.parseColor("#ff512f"), Color.parseColor("#dd2476")));
        gradientPairs.add(new GradientItem(Color.parseColor("#ba5370"), Color.parseColor("#f4e2d8")));

        // The list is fresh per call. The first entry reflects defaultColorId as it was during
        // this call, not later changes.
        return gradientPairs;
    }

    /**
     * Returns 36 entries: a null at index 0 and then 35 PaletteModel objects. Each is made from
     * its own list of exactly five parsed colors, in the order they are added.
     */
    public static List<PaletteModel> getColorSwatches() {
        List<PaletteModel> colorSwatches = new ArrayList<>();
        // The null placeholder keeps index 0 free, the way the other two getters reserve index 0
        // for an id. Any code that iterates this list must skip or check for null before using an
        // element.
        colorSwatches.add(null);

        // Each palette gets a new local list that is handed to PaletteModel and not touched again
        // here, so whether the model copies or keeps the list makes no difference inside this
        // method.
        List<Integer> blueLagoonSwatch = new ArrayList<>();
        // Within a palette, the add order is the color order the model receives; here the five
        // colors run from darkest to lightest.
        blueLagoonSwatch.add(Color.parseColor("#157f82"));
        blueLagoonSwatch.add(Color.parseColor("#189598"));
        blueLagoonSwatch.add(Color.parseColor("#1caaae"));
        blueLagoonSwatch.add(Color.parseColor("#20bfc4"));
        blueLagoonSwatch.add(Color.parseColor("#23d5da"));
        colorSwatches.add(new PaletteModel(blueLagoonSwatch));

        // The declared type changes from List to ArrayList from here on, but the object built is
        // the same kind, so the model gets an equivalent list either way.
        ArrayList<Integer> coldSmileSwatch = new ArrayList<>();
        coldSmileSwatch.add(Color.parseColor("#ffc1c1"));
        coldSmileSwatch.add(Color.parseColor("#ff9898"));
        coldSmileSwatch.add(Color.parseColor("#ff7171"));
        coldSmileSwatch.add(Color.parseColor("#ff5b5b"));
        coldSmileSwatch.add(Color.parseColor("#ff3c3c"));
        colorSwatches.add(new PaletteModel(coldSmileSwatch));

        ArrayList<Integer> ecstasyWinnipegSwatch = new ArrayList<>();
        // Unlike the first two palettes, this one mixes unrelated hues, so nothing here keeps
        // colors sorted by lightness or hue; the order is just the add order.
        ecstasyWinnipegSwatch.add(Color.parseColor("#ee0d5c"));
        ecstasyWinnipegSwatch.add(Color.parseColor("#f2671b"));
        ecstasyWinnipegSwatch.add(Color.parseColor("#55d6e1"));
        ecstasyWinnipegSwatch.add(Color.parseColor("#8b41ea"));
        ecstasyWinnipegSwatch.add(Color.parseColor("#ce9a37"));
        colorSwatches.add(new PaletteModel(ecstasyWinnipegSwatch));

        ArrayList<Integer> stigmataMountSwatch = new ArrayList<>();
        stigmataMountSwatch.add(Color.parseColor("#e79fe4"));
        stigmataMountSwatch.add(Color.parseColor("#b4b8ec"));
        stigmataMountSwatch.add(Color.parseColor("#8c8edd"));
        stigmataMountSwatch.add(Color.parseColor("#5758b4"));
        stigmataMountSwatch.add(Color.parseColor("#3b3c8b"));
        colorSwatches.add(new PaletteModel(stigmataMountSwatch));

        ArrayList<Integer> greenBeachSwatch = new ArrayList<>();
        greenBeachSwatch.add(Color.parseColor("#53bf14"));
        greenBeachSwatch.add(Color.parseColor("#bbf50d"));
        greenBeachSwatch.add(Color.parseColor("#ffaa01"));
        greenBeachSwatch.add(Color.parseColor("#fe5900"));
        greenBeachSwatch.add(Color.parseColor("#faea01"));
        colorSwatches.add(new PaletteModel(greenBeachSwatch));

        ArrayList<Integer> tsugaSwatch = new ArrayList<>();
        tsugaSwatch.add(Color.parseColor("#53b3e8"));
        tsugaSwatch.add(Color.parseColor("#2087c7"));
        tsugaSwatch.add(Color.parseColor("#d7e3ec"));
        tsugaSwatch.add(Color.parseColor("#296d79"));
        tsugaSwatch.add(Color.parseColor("#16516d"));
        colorSwatches.add(new PaletteModel(tsugaSwatch));

        ArrayList<Integer> purplePainSwatch = new ArrayList<>();
        purplePainSwatch.add(Color.parseColor("#f5dacb"));
        purplePainSwatch.add(Color.parseColor("#a36de2"));
        purplePainSwatch.add(Color.parseColor("#774e9d"));
        purplePainSwatch.add(Color.parseColor("#241337"));
        purplePainSwatch.add(Color.parseColor("#5d334b"));
        colorSwatches.add(new PaletteModel(purplePainSwatch));

        ArrayList<Integer> meridianSwatch = new ArrayList<>();
        meridianSwatch.add(Color.parseColor("#6c307c"));
        meridianSwatch.add(Color.parseColor("#893d67"));
        meridianSwatch.add(Color.parseColor("#9f4951"));
        meridianSwatch.add(Color.parseColor("#b8564b"));
        meridianSwatch.add(Color.parseColor("#c16c32"));
        colorSwatches.add(new PaletteModel(meridianSwatch));

        ArrayList<Integer> sweetMorningSwatch = new ArrayList<>();
        sweetMorningSwatch.add(Color.parseColor("#8cc541"));
        sweetMorningSwatch.add(Color.parseColor("#f6ab33"));
        sweetMorningSwatch.add(Color.parseColor("#a9dcd7"));
        sweetMorningSwatch.add(Color.parseColor("#2bbed8"));
        sweetMorningSwatch.add(Color.parseColor("#0571b5"));
        colorSwatches.add(new PaletteModel(sweetMorningSwatch));

        ArrayList<Integer> woodenWaterSwatch = new ArrayList<>();
        woodenWaterSwatch.add(Color.parseColor("#ffd6d6"));
        woodenWaterSwatch.add(Color.parseColor("#ecc0ff"));
        woodenWaterSwatch.add(Color.parseColor("#fff8af"));
        woodenWaterSwatch.add(Color.parseColor("#b1ecd8"));
        woodenWaterSwatch.add(Color.parseColor("#ffc99d"));
        colorSwatches.add(new PaletteModel(woodenWaterSwatch));

        ArrayList<Integer> juiceSwatch = new ArrayList<>();
        juiceSwatch.add(Color.parseColor("#fef2f2"));
        juiceSwatch.add(Color.parseColor("#e4c2c1"));
        juiceSwatch.add(Color.parseColor("#b6666f"));
        juiceSwatch.add(Color.parseColor("#f53163"));
        juiceSwatch.add(Color.parseColor("#d1a080"));
        colorSwatches.add(new PaletteModel(juiceSwatch));

        ArrayList<Integer> pacificDreamSwatch = new ArrayList<>();
        pacificDreamSwatch.add(Color.parseColor("#4fa1d3"));
        pacificDreamSwatch.add(Color.parseColor("#f4a4a4"));
        pacificDreamSwatch.add(Color.parseColor("#f8c8c6"));
        pacificDreamSwatch.add(Color.parseColor("#99a4ec"));
        pacificDreamSwatch.add(Color.parseColor("#6474e5"));
        colorSwatches.add(new PaletteModel(pacificDreamSwatch));

        ArrayList<Integer> rareWindSwatch = new ArrayList<>();
        rareWindSwatch.add(Color.parseColor("#dbc6ea"));
        rareWindSwatch.add(Color.parseColor("#c9b4d8"));
        rareWindSwatch.add(Color.parseColor("#baa1cc"));
        rareWindSwatch.add(Color.parseColor("#ab90bf"));
        rareWindSwatch.add(Color.parseColor("#967ea7"));
        colorSwatches.add(new PaletteModel(rareWindSwatch));

        ArrayList<Integer> saltMountSwatch = new ArrayList<>();
        saltMountSwatch.add(Color.parseColor("#e4524f"));
        saltMountSwatch.add(Color.parseColor("#ac6be8"));
        saltMountSwatch.add(Color.parseColor("#4993e2"));
        saltMountSwatch.add(Color.parseColor("#1ebf72"));
        saltMountSwatch.add(Color.parseColor("#ffe061"));
        colorSwatches.add(new PaletteModel(saltMountSwatch));

        // Palettes are independent lists, so a color may appear in more than one. "#5dceaf" is the
        // fourth color here and also the fifth color of the next palette.
        ArrayList<Integer> blueNeonSwatch = new ArrayList<>();
        blueNeonSwatch.add(Color.parseColor("#ff002f"));
        blueNeonSwatch.add(Color.parseColor("#ff9019"));
        blueNeonSwatch.add(Color.parseColor("#ff00f8"));
        blueNeonSwatch.add(Color.parseColor("#5dceaf"));
        blueNeonSwatch.add(Color.parseColor("#00ffe8"));
        colorSwatches.add(new PaletteModel(blueNeonSwatch));

        // The next palette starts at index 16 of the returned list, because the null sits at index
        // 0 and this is the sixteenth palette.
        ArrayList<Integer> yellowMangoGreenGrapeSwatch = new ArrayList<>();
        yellowMangoGreenGrapeSwatch.add(Color.parseColor("#4f67c7"));
        yellowMangoGreenGrapeSwatch.add(Color.parseColor("#ff8021"));
        yellowMangoGreenGrapeSwatch.add(Color.parseColor("#a7ea52"));
        yellowMangoGreenGrapeSwatch.add(Color.parseColor("#5eccf3"));
        yellowMangoGreenGrapeSwatch.add(Color.parseColor("#5dceaf"));
        colorSwatches.add(new PaletteModel(yellowMangoGreenGrapeSwatch));

        // The five blue values go from darkest to lightest, so a caller that reads them by
        // position gets a dark-to-light sequence.
        ArrayList<Integer> blueberrySwatch = new ArrayList<>();
        blueberrySwatch.add(Color.parseColor("#001e65"));
        blueberrySwatch.add(Color.parseColor("#002473"));
        blueberrySwatch.add(Color.parseColor("#003083"));
        blueberrySwatch.add(Color.parseColor("#006abc"));
        blueberrySwatch.add(Color.parseColor("#0098f1"));
        colorSwatches.add(new PaletteModel(blueberrySwatch));

        ArrayList<Integer> caffeineSwatch = new ArrayList<>();
        caffeineSwatch.add(Color.parseColor("#ecc2a1"));
        caffeineSwatch.add(Color.parseColor("#00194f"));
        caffeineSwatch.add(Color.parseColor("#e5b900"));
        caffeineSwatch.add(Color.parseColor("#005cc3"));
        caffeineSwatch.add(Color.parseColor("#c90000"));
        colorSwatches.add(new PaletteModel(caffeineSwatch));

        ArrayList<Integer> seaGreenSwatch = new ArrayList<>();
        seaGreenSwatch.add(Color.parseColor("#b1eac9"));
        seaGreenSwatch.add(Color.parseColor("#a0dbb9"));
        seaGreenSwatch.add(Color.parseColor("#8dc3a4"));
        seaGreenSwatch.add(Color.parseColor("#7aa98e"));
        seaGreenSwatch.add(Color.parseColor("#6a947b"));
        colorSwatches.add(new PaletteModel(seaGreenSwatch));

        ArrayList<Integer> plumPetitSwatch = new ArrayList<>();
        plumPetitSwatch.add(Color.parseColor("#ffbbb1"));
        plumPetitSwatch.add(Color.parseColor("#ef87a9"));
        plumPetitSwatch.add(Color.parseColor("#ed5eb7"));
        plumPetitSwatch.add(Color.parseColor("#9830b7"));
        plumPetitSwatch.add(Color.parseColor("#532da6"));
        colorSwatches.add(new PaletteModel(plumPetitSwatch));

        ArrayList<Integer> summerColorSwatch = new ArrayList<>();
        summerColorSwatch.add(Color.parseColor("#ffb096"));
        summerColorSwatch.add(Color.parseColor("#ffa255"));
        summerColorSwatch.add(Color.parseColor("#fb802d"));
        summerColorSwatch.add(Color.parseColor("#e35d30"));
        summerColorSwatch.add(Color.parseColor("#ff5a00"));
        colorSwatches.add(new PaletteModel(summerColorSwatch));

        ArrayList<Integer> iceCreamSwatch = new ArrayList<>();
        iceCreamSwatch.add(Color.parseColor("#f9e98c"));
        iceCreamSwatch.add(Color.parseColor("#f6c44c"));
        iceCreamSwatch.add(Color.parseColor("#4f39d8"));
        iceCreamSwatch.add(Color.parseColor("#b595f4"));
        iceCreamSwatch.add(Color.parseColor("#b448ff"));
        colorSwatches.add(new PaletteModel(iceCreamSwatch));

        ArrayList<Integer> peacockSwatch = new ArrayList<>();
        peacockSwatch.add(Color.parseColor("#490505"));
        peacockSwatch.add(Color.parseColor("#920909"));
        peacockSwatch.add(Color.parseColor("#a31515"));
        peacockSwatch.add(Color.parseColor("#c31f1f"));
        peacockSwatch.add(Color.parseColor("#cc1515"));
        colorSwatches.add(new PaletteModel(peacockSwatch));

        ArrayList<Integer> dramaSwatch = new ArrayList<>();
        dramaSwatch.add(Color.parseColor("#ec474d"));
        dramaSwatch.add(Color.parseColor("#ff8673"));
        dramaSwatch.add(Color.parseColor("#4c0000"));
        dramaSwatch.add(Color.parseColor("#d00004"));
        dramaSwatch.add(Color.parseColor("#bc0408"));
        colorSwatches.add(new PaletteModel(dramaSwatch));

        // Includes "#fbffff", an almost-white color. It parses like any other opaque color and is
        // kept as is.
        ArrayList<Integer> rubikSwatch = new ArrayList<>();
        rubikSwatch.add(Color.parseColor("#0e376f"));
        rubikSwatch.add(Color.parseColor("#183a98"));
        rubikSwatch.add(Color.parseColor("#b7d6ee"));
        rubikSwatch.add(Color.parseColor("#fbffff"));
        rubikSwatch.add(Color.parseColor("#100774"));
        colorSwatches.add(new PaletteModel(rubikSwatch));

        ArrayList<Integer> neonColorSwatch = new ArrayList<>();
        neonColorSwatch.add(Color.parseColor("#ffe5b4"));
        neonColorSwatch.add(Color.parseColor("#ff9f76"));
        neonColorSwatch.add(Color.parseColor("#ffabef"));
        neonColorSwatch.add(Color.parseColor("#ff0846"));
        neonColorSwatch.add(Color.parseColor("#833af6"));
        colorSwatches.add(new PaletteModel(neonColorSwatch));

        ArrayList<Integer> bfdiSwatch = new ArrayList<>();
        bfdiSwatch.add(Color.parseColor("#ef4947"));
        bfdiSwatch.add(Color.parseColor("#33b9e1"));
        bfdiSwatch.add(Color.parseColor("#1a92c0"));
        bfdiSwatch.add(Color.parseColor("#006c9f"));
        bfdiSwatch.add(Color.parseColor("#003254"));
        colorSwatches.add(new PaletteModel(bfdiSwatch));

        // "#ffffff" parses to 0xFFFFFFFF, which is -1 as a Java int; a caller that uses -1 to mean
        // "no color" would confuse it with this entry.
        ArrayList<Integer> comicSwatch = new ArrayList<>();
        comicSwatch.add(Color.parseColor("#43ae70"));
        comicSwatch.add(Color.parseColor("#ffffff"));
        comicSwatch.add(Color.parseColor("#ff9a00"));
        comicSwatch.add(Color.parseColor("#43aea6"));
        comicSwatch.add(Color.parseColor("#9f70d0"));
        colorSwatches.add(new PaletteModel(comicSwatch));

        // Gray shades written as "#444444" and "#333333" are parsed like any other hex value; each
        // gets full alpha like the rest.
        ArrayList<Integer> scribbleBoiSwatch = new ArrayList<>();
        scribbleBoiSwatch.add(Color.parseColor("#444444"));
        scribbleBoiSwatch.add(Color.parseColor("#333333"));
        scribbleBoiSwatch.add(Color.parseColor("#eeeeee"));
        scribbleBoiSwatch.add(Color.parseColor("#00c8f8"));
        scribbleBoiSwatch.add(Color.parseColor("#00b2dd"));
        colorSwatches.add(new PaletteModel(scribbleBoiSwatch));

        ArrayList<Integer> dollsSwatch = new ArrayList<>();
        dollsSwatch.add(Color.parseColor("#6bc5c6"));
        dollsSwatch.add(Color.parseColor("#f7911f"));
        dollsSwatch.add(Color.parseColor("#e42f68"));
        dollsSwatch.add(Color.parseColor("#f98dbe"));
        dollsSwatch.add(Color.parseColor("#76c158"));
        colorSwatches.add(new PaletteModel(dollsSwatch));

        ArrayList<Integer> indianLightSwatch = new ArrayList<>();
        indianLightSwatch.add(Color.parseColor("#d62020"));
        indianLightSwatch.add(Color.parseColor("#ff940e"));
        indianLightSwatch.add(Color.parseColor("#ffbf00"));
        indianLightSwatch.add(Color.parseColor("#ffe700"));
        indianLightSwatch.add(Color.parseColor("#fffdd0"));
        colorSwatches.add(new PaletteModel(indianLightSwatch));

        ArrayList<Integer> lightsSwatch = new ArrayList<>();
        lightsSwatch.add(Color.parseColor("#008000"));
        lightsSwatch.add(Color.parseColor("#80c000"));
        lightsSwatch.add(Color.parseColor("#ffff00"));
        lightsSwatch.add(Color.parseColor("#ffd200"));
        lightsSwatch.add(Color.parseColor("#ffa500"));
        colorSwatches.add(new PaletteModel(lightsSwatch));

        // The five colors are kept in the add order, not sorted: two pale tints, two deep blues,
        // then another pale tint.
        ArrayList<Integer> seashoreSwatch = new ArrayList<>();
        seashoreSwatch.add(Color.parseColor("#f1fdf8"));
        seashoreSwatch.add(Color.parseColor("#dafaf6"));
        seashoreSwatch.add(Color.parseColor("#035aa6"));
        seashoreSwatch.add(Color.parseColor("#014c82"));
        seashoreSwatch.add(Color.parseColor("#e6fdff"));
        colorSwatches.add(new PaletteModel(seashoreSwatch));

        ArrayList<Integer> partySwatch = new ArrayList<>();
        partySwatch.add(Color.parseColor("#fff48b"));
        partySwatch.add(Color.parseColor("#ff8466"));
        partySwatch.add(Color.parseColor("#ff6a6a"));
        partySwatch.add(Color.parseColor("#eeb0ff"));
        partySwatch.add(Color.parseColor("#ffbdef"));
        colorSwatches.add(new PaletteModel(partySwatch));

        // The last palette added, so it sits at index 35, the final index of the returned list.
        ArrayList<Integer> rallySwatch = new ArrayList<>();
        rallySwatch.add(Color.parseColor("#fef5e1"));
        rallySwatch.add(Color.parseColor("#6cc9f4"));
        rallySwatch.add(Color.parseColor("#3a8bc3"));
        rallySwatch.add(Color.parseColor("#d94895"));
        rallySwatch.add(Color.parseColor("#2b2c62"));
        colorSwatches.add(new PaletteModel(rallySwatch));

        // Every call parses all 175 palette colors again and builds new models, so two calls
        // return equal-looking but separate objects.
        return colorSwatches;
    }

    /**
     * A public static field that is not final: any code can reassign it, and getGradientPairs
     * reads it on each call to build its first entry. It is declared after the methods, but static
     * fields are set when the class is initialized, before any static method runs, so the getters
     * never see it unset.
     */
    public static Integer defaultColorId = 23;
    /**
     * Final, so the 22 that getMaterialColors puts at index 0 cannot be changed by other code.
     * Because 22 lies within the boxed Integer cache range, autoboxing 22 anywhere yields this
     * same Integer instance.
     */
    public static final Integer firstColorId = 22;
}
