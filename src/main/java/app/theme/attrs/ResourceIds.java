/*
 * Holds a table of numbers for other code to read: int slot constants and int arrays of ids. There
 * are no methods, and nothing here reads or combines the values. The slot ints are compile-time
 * constants, so the compiler copies each value into any code that reads it, and such reads do not
 * start class initialization. The arrays are built once, in the static initializer, when the class
 * is first initialized, and from then on each field refers to that same array. Nothing in the file
 * pairs a slot constant with a particular array.
 */
package app.theme.attrs;

/**
 * The class is final, so it cannot be subclassed. No constructor is written, so Java supplies a
 * public no-argument one. Instances can still be created, but they hold no state, because every
 * member is static.
 */
public final class ResourceIds {
    // Slot declarations
    public static final int slotA0 = 7;
    /**
     * Slot values are not unique: slotA3, slotC5, slotK and slotL3 are all 6. Code cannot tell two
     * such names apart by value. Using two equal constants as labels in one switch is a compile
     * error for a duplicate case label.
     */
    public static final int slotA3 = 6;
    /**
     * Names ending in 5 climb by one from here, from slotA5 = 4 to slotV5 = 25. There is no
     * slotW5, and slotX5 starts again at 0, so a value in this group does not follow from its
     * letter alone.
     */
    public static final int slotA5 = 4;
    /**
     * Names ending in 6 form one unbroken run, from slotA6 = 13 up to slotZ6 = 38. slotLowA7 = 39
     * carries on from where slotZ6 ends.
     */
    public static final int slotA6 = 13;
    /**
     * Names ending in 0 run from slotA0 = 7 to slotZ0 = 32 without a gap, one value per letter.
     * slotLowA1 = 33 continues the count.
     */
    public static final int slotB0 = 8;
    public static final int slotB3 = 7;
    public static final int slotB5 = 5;
    public static final int slotB6 = 14;
    /**
     * slotB7, slotC7 and slotD7 take 0, 1 and 2. There is no slotA7 among the upper-letter names,
     * so the first letter present in this run gets 0.
     */
    public static final int slotB7 = 0;
    public static final int slotC0 = 9;
    public static final int slotC3 = 8;
    public static final int slotC5 = 6;
    public static final int slotC6 = 15;
    public static final int slotC7 = 1;
    public static final int slotD0 = 10;
    public static final int slotD3 = 9;
    public static final int slotD5 = 7;
    public static final int slotD6 = 16;
    public static final int slotD7 = 2;
    /**
     * Single-letter names run from slotE = 0 up to slotP = 11. slotU then starts over at 0 and
     * climbs to slotZ = 5, so slotE and slotU share the value 0.
     */
    public static final int slotE = 0;
    public static final int slotE0 = 11;
    public static final int slotE5 = 8;
    public static final int slotE6 = 17;
    public static final int slotF = 1;
    public static final int slotF0 = 12;
    /**
     * slotF3 = 0 restarts the names ending in 3 after slotD3 = 9. As a result slotF3, slotQ3,
     * slotV3 and slotY3 all hold 0.
     */
    public static final int slotF3 = 0;
    public static final int slotF5 = 9;
    public static final int slotF6 = 18;
    public static final int slotG = 2;
    public static final int slotG0 = 13;
    public static final int slotG3 = 1;
    public static final int slotG5 = 10;
    public static final int slotG6 = 19;
    public static final int slotH = 3;
    public static final int slotH0 = 14;
    public static final int slotH3 = 2;
    public static final int slotH5 = 11;
    public static final int slotH6 = 20;
    public static final int slotI = 4;
    public static final int slotI0 = 15;
    public static final int slotI3 = 3;
    public static final int slotI4 = 0;
    public static final int slotI5 = 12;
    public static final int slotI6 = 21;
    public static final int slotJ = 5;
    public static final int slotJ0 = 16;
    public static final int slotJ2 = 0;
    public static final int slotJ3 = 4;
    public static final int slotJ5 = 13;
    public static final int slotJ6 = 22;
    public static final int slotK = 6;
    public static final int slotK0 = 17;
    public static final int slotK2 = 1;
    public static final int slotK3 = 5;
    public static final int slotK5 = 14;
    public static final int slotK6 = 23;
    public static final int slotL = 7;
    public static final int slotL0 = 18;
    public static final int slotL2 = 2;
    public static final int slotL3 = 6;
    public static final int slotL5 = 15;
    public static final int slotL6 = 24;
    public static final int slotM = 8;
    public static final int slotM0 = 19;
    public static final int slotM3 = 7;
    public static final int slotM5 = 16;
    public static final int slotM6 = 25;
    public static final int slotN = 9;
    public static final int slotN0 = 20;
    /**
     * slotN1 and slotN2 are both 0. Names with different suffixes can hold the same value, just as
     * names with different letters can.
     */
    public static final int slotN1 = 0;
    public static final int slotN2 = 0;
    /**
     * slotN3 = 11 follows slotM3 = 7, a jump of four within the names ending in 3. slotO3 = 12
     * then continues from it.
     */
    public static final int slotN3 = 11;
    public static final int slotN5 = 17;
    public static final int slotN6 = 26;
    public static final int slotO = 10;
    public static final int slotO0 = 21;
    public static final int slotO1 = 1;
    public static final int slotO2 = 1;
    public static final int slotO3 = 12;
    public static final int slotO4 = 0;
    public static final int slotO5 = 18;
    public static final int slotO6 = 27;
    public static final int slotP = 11;
    public static final int slotP0 = 22;
    public static final int slotP2 = 2;
    public static final int slotP5 = 19;
    public static final int slotP6 = 28;
    public static final int slotQ0 = 23;
    public static final int slotQ1 = 0;
    public static final int slotQ2 = 3;
    public static final int slotQ3 = 0;
    public static final int slotQ5 = 20;
    public static final int slotQ6 = 29;
    public static final int slotR0 = 24;
    public static final int slotR1 = 1;
    public static final int slotR2 = 4;
    public static final int slotR3 = 1;
    public static final int slotR4 = 0;
    public static final int slotR5 = 21;
    public static final int slotR6 = 30;
    public static final int slotS0 = 25;
    public static final int slotS1 = 2;
    public static final int slotS2 = 5;
    public static final int slotS3 = 2;
    public static final int slotS4 = 1;
    public static final int slotS5 = 22;
    public static final int slotS6 = 31;
    public static final int slotT0 = 26;
    public static final int slotT1 = 3;
    public static final int slotT2 = 6;
    public static final int slotT4 = 2;
    public static final int slotT5 = 23;
    public static final int slotT6 = 32;
    public static final int slotU = 0;
    public static final int slotU0 = 27;
    public static final int slotU1 = 4;
    public static final int slotU2 = 7;
    public static final int slotU4 = 3;
    public static final int slotU5 = 24;
    public static final int slotU6 = 33;
    public static final int slotV = 1;
    public static final int slotV0 = 28;
    public static final int slotV1 = 5;
    public static final int slotV2 = 8;
    public static final int slotV3 = 0;
    public static final int slotV4 = 4;
    public static final int slotV5 = 25;
    public static final int slotV6 = 34;
    public static final int slotW = 2;
    public static final int slotW0 = 29;
    public static final int slotW1 = 6;
    public static final int slotW2 = 9;
    public static final int slotW3 = 1;
    public static final int slotW4 = 5;
    public static final int slotW6 = 35;
    public static final int slotX = 3;
    public static final int slotX0 = 30;
    public static final int slotX1 = 7;
    public static final int slotX2 = 10;
    public static final int slotX4 = 6;
    /**
     * slotX5 = 0 opens a second count for the names ending in 5, which climbs to slotZ5 = 2. So
     * slotX5 and slotA5 = 4 do not belong to one sequence.
     */
    public static final int slotX5 = 0;
    public static final int slotX6 = 36;
    public static final int slotY = 4;
    public static final int slotY0 = 31;
    public static final int slotY1 = 8;
    public static final int slotY2 = 11;
    public static final int slotY3 = 0;
    public static final int slotY4 = 7;
    public static final int slotY5 = 1;
    public static final int slotY6 = 37;
    public static final int slotZ = 5;
    public static final int slotZ0 = 32;
    public static final int slotZ1 = 9;
    public static final int slotZ2 = 12;
    public static final int slotZ3 = 1;
    public static final int slotZ4 = 8;
    public static final int slotZ5 = 2;
    public static final int slotZ6 = 38;
    /**
     * The slotLow names use the same letter-and-suffix pattern but have values of their own.
     * slotLowA0 = 6 through slotLowO0 = 20 climb by one. slotLowR0 = 3 and slotLowT0 = 0 each
     * start a new count, so slotLowR0 and slotLowW0 both hold 3.
     */
    public static final int slotLowA0 = 6;
    /**
     * slotLowA1 = 33 continues from slotZ0 = 32. Together, the names ending in 0 and these names
     * ending in 1 count from 7 up to slotLowE1 = 37.
     */
    public static final int slotLowA1 = 33;
    public static final int slotLowA2 = 10;
    public static final int slotLowA3 = 13;
    public static final int slotLowA5 = 9;
    public static final int slotLowA6 = 3;
    /**
     * slotLowA7 = 39 follows slotZ6 = 38 and starts the names ending in 7, which climb to
     * slotLowZ7 = 66. It also equals slotLowF1, so the two runs meet at 39.
     */
    public static final int slotLowA7 = 39;
    public static final int slotLowB0 = 7;
    public static final int slotLowB1 = 34;
    public static final int slotLowB2 = 11;
    public static final int slotLowB3 = 14;
    public static final int slotLowB4 = 0;
    public static final int slotLowB6 = 4;
    public static final int slotLowB7 = 40;
    public static final int slotLowC0 = 8;
    public static final int slotLowC1 = 35;
    public static final int slotLowC2 = 12;
    public static final int slotLowC3 = 15;
    public static final int slotLowC4 = 1;
    public static final int slotLowC6 = 5;
    public static final int slotLowC7 = 41;
    public static final int slotLowD0 = 9;
    public static final int slotLowD1 = 36;
    /**
     * slotLowD2 = 15 follows slotLowC2 = 12, a step of three, and slotLowE2 = 16 continues from
     * it.
     */
    public static final int slotLowD2 = 15;
    public static final int slotLowD3 = 16;
    public static final int slotLowD4 = 2;
    public static final int slotLowD6 = 6;
    public static final int slotLowD7 = 42;
    public static final int slotLowE0 = 10;
    public static final int slotLowE1 = 37;
    public static final int slotLowE2 = 16;
    public static final int slotLowE3 = 19;
    public static final int slotLowE6 = 7;
    public static final int slotLowE7 = 43;
    public static final int slotLowF0 = 11;
    /**
     * slotLowF1 = 39 is two above slotLowE1 = 37; the value 38 belongs to slotZ6.
     */
    public static final int slotLowF1 = 39;
    public static final int slotLowF3 = 20;
    /**
     * slotLowF4 and slotLowF5 are both 0, as are slotLowB4 and slotLowK4.
     */
    public static final int slotLowF4 = 0;
    public static final int slotLowF5 = 0;
    public static final int slotLowF6 = 8;
    public static final int slotLowF7 = 44;
    public static final int slotLowG0 = 12;
    public static final int slotLowG1 = 40;
    public static final int slotLowG2 = 0;
    public static final int slotLowG4 = 1;
    public static final int slotLowG5 = 1;
    public static final int slotLowG6 = 9;
    public static final int slotLowG7 = 45;
    public static final int slotLowH0 = 13;
    public static final int slotLowH1 = 41;
    public static final int slotLowH3 = 0;
    public static final int slotLowH4 = 2;
    public static final int slotLowH5 = 2;
    public static final int slotLowH6 = 10;
    public static final int slotLowH7 = 46;
    public static final int slotLowI0 = 14;
    public static final int slotLowI2 = 0;
    public static final int slotLowI3 = 1;
    public static final int slotLowI5 = 3;
    public static final int slotLowI6 = 12;
    public static final int slotLowI7 = 47;
    public static final int slotLowJ0 = 15;
    public static final int slotLowJ1 = 0;
    public static final int slotLowJ2 = 1;
    public static final int slotLowJ3 = 2;
    public static final int slotLowJ5 = 4;
    public static final int slotLowJ6 = 14;
    public static final int slotLowJ7 = 48;
    public static final int slotLowK0 = 16;
    public static final int slotLowK1 = 1;
    public static final int slotLowK4 = 0;
    public static final int slotLowK5 = 5;
    public static final int slotLowK7 = 49;
    /**
     * slotLowL = 0 starts the single-letter slotLow names. They count up to slotLowS = 7, then
     * restart with slotLowV = 0 through slotLowX = 2.
     */
    public static final int slotLowL = 0;
    public static final int slotLowL0 = 17;
    public static final int slotLowL1 = 2;
    public static final int slotLowL3 = 1;
    public static final int slotLowL4 = 1;
    public static final int slotLowL5 = 6;
    public static final int slotLowL6 = 0;
    public static final int slotLowL7 = 50;
    public static final int slotLowM = 1;
    public static final int slotLowM0 = 18;
    public static final int slotLowM1 = 3;
    public static final int slotLowM3 = 2;
    public static final int slotLowM4 = 2;
    public static final int slotLowM5 = 7;
    public static final int slotLowM7 = 51;
    public static final int slotLowN = 2;
    public static final int slotLowN0 = 19;
    public static final int slotLowN1 = 4;
    public static final int slotLowN2 = 0;
    public static final int slotLowN3 = 3;
    public static final int slotLowN4 = 3;
    public static final int slotLowN6 = 0;
    public static final int slotLowN7 = 52;
    public static final int slotLowO = 3;
    public static final int slotLowO0 = 20;
    public static final int slotLowO1 = 5;
    public static final int slotLowO2 = 1;
    public static final int slotLowO3 = 4;
    public static final int slotLowO4 = 4;
    public static final int slotLowO6 = 1;
    public static final int slotLowO7 = 53;
    public static final int slotLowP = 4;
    public static final int slotLowP1 = 6;
    public static final int slotLowP2 = 2;
    public static final int slotLowP3 = 6;
    public static final int slotLowP6 = 2;
    public static final int slotLowP7 = 54;
    public static final int slotLowQ = 5;
    public static final int slotLowQ3 = 7;
    public static final int slotLowQ6 = 3;
    public static final int slotLowQ7 = 55;
    public static final int slotLowR = 6;
    public static final int slotLowR0 = 3;
    public static final int slotLowR3 = 8;
    public static final int slotLowR6 = 4;
    public static final int slotLowR7 = 56;
    public static final int slotLowS = 7;
    public static final int slotLowS1 = 0;
    public static final int slotLowS3 = 9;
    public static final int slotLowS6 = 5;
    /**
     * slotLowS7 = 59 is three above slotLowR7 = 56. slotLowT7 through slotLowZ7 then climb by one
     * again, up to 66.
     */
    public static final int slotLowS7 = 59;
    public static final int slotLowT0 = 0;
    public static final int slotLowT1 = 1;
    public static final int slotLowT6 = 6;
    public static final int slotLowT7 = 60;
    public static final int slotLowU0 = 1;
    public static final int slotLowU3 = 0;
    public static final int slotLowU6 = 7;
    public static final int slotLowU7 = 61;
    public static final int slotLowV = 0;
    public static final int slotLowV0 = 2;
    public static final int slotLowV1 = 0;
    public static final int slotLowV3 = 1;
    public static final int slotLowV6 = 8;
    public static final int slotLowV7 = 62;
    public static final int slotLowW = 1;
    public static final int slotLowW0 = 3;
    public static final int slotLowW1 = 1;
    public static final int slotLowW3 = 2;
    public static final int slotLowW5 = 0;
    public static final int slotLowW6 = 9;
    public static final int slotLowW7 = 63;
    public static final int slotLowX = 2;
    public static final int slotLowX0 = 4;
    public static final int slotLowX1 = 2;
    public static final int slotLowX3 = 3;
    public static final int slotLowX5 = 1;
    public static final int slotLowX6 = 10;
    public static final int slotLowX7 = 64;
    public static final int slotLowY0 = 5;
    public static final int slotLowY3 = 4;
    public static final int slotLowY5 = 2;
    public static final int slotLowY6 = 11;
    public static final int slotLowY7 = 65;
    public static final int slotLowZ0 = 6;
    public static final int slotLowZ3 = 5;
    public static final int slotLowZ5 = 3;
    public static final int slotLowZ6 = 12;
    public static final int slotLowZ7 = 66;

    // Attribute id arrays
    public static final int[] attrIdsLowA;
    /**
     * Like every array field after it except emptyAttrIds, this field is declared final with no
     * value, so the static block must assign it exactly once. javac rejects both a second
     * assignment and a path that leaves it unset. final fixes only which array the field refers
     * to. The elements can still be written through the field, and every reader shares that one
     * instance.
     */
    public static final int[] attrIdsLowB;
    public static final int[] attrIdsLowC;
    /**
     * This field gets its value at its declaration, not in the static block, and a second
     * assignment there would not compile. Static initializers run in textual order, so this array
     * exists before the block runs. Its length is 0: a loop over it runs no times, and any index,
     * even 0, throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] emptyAttrIds = new int[0];
    public static final int[] attrIdsLowE;
    public static final int[] attrIdsLowF;
    public static final int[] attrIdsLowG;
    public static final int[] attrIdsLowH;
    public static final int[] attrIdsLowI;
    public static final int[] attrIdsLowJ;
    public static final int[] attrIdsLowK;
    public static final int[] attrIdsLowT;
    public static final int[] attrIdsLowU;
    public static final int[] attrIdsLowY;
    public static final int[] attrIdsLowZ;
    public static final int[] attrIdsA;
    public static final int[] attrIdsB;
    public static final int[] attrIdsC;
    public static final int[] attrIdsD;
    public static final int[] attrIdsQ;
    public static final int[] attrIdsR;
    public static final int[] attrIdsS;
    public static final int[] attrIdsT;
    public static final int[] attrIdsP0;
    public static final int[] attrIdsQ0;
    public static final int[] attrIdsS0;
    public static final int[] attrIdsI1;
    public static final int[] attrIdsQ1;
    public static final int[] attrIdsR1;
    public static final int[] attrIdsU1;
    public static final int[] attrIdsY1;
    public static final int[] attrIdsZ1;
    public static final int[] attrIdsA1;
    public static final int[] attrIdsB1;
    public static final int[] attrIdsC1;
    public static final int[] attrIdsD1;
    public static final int[] attrIdsE1;
    public static final int[] attrIdsF1;
    public static final int[] attrIdsG1;
    public static final int[] attrIdsH1;
    public static final int[] attrIdsI1b;
    public static final int[] attrIdsJ1;
    public static final int[] attrIdsK1;
    public static final int[] attrIdsL1;
    public static final int[] attrIdsM1;
    public static final int[] attrIdsP1;
    public static final int[] attrIdsF2;
    public static final int[] attrIdsH2;
    public static final int[] attrIdsK2;
    public static final int[] attrIdsL2;
    public static final int[] attrIdsM2;
    public static final int[] attrIdsQ2;
    public static final int[] attrIdsR2;
    public static final int[] attrIdsS2;
    public static final int[] attrIdsT2;
    public static final int[] attrIdsU2;
    public static final int[] attrIdsV2;
    public static final int[] attrIdsW2;
    public static final int[] attrIdsX2;
    public static final int[] attrIdsY2;
    public static final int[] attrIdsZ2;
    public static final int[] attrIdsA2;
    public static final int[] attrIdsB2;
    public static final int[] attrIdsC2;
    public static final int[] attrIdsD2;
    public static final int[] attrIdsE2;
    public static final int[] attrIdsF2b;
    public static final int[] attrIdsG2;
    public static final int[] attrIdsH2b;
    public static final int[] attrIdsI2;
    public static final int[] attrIdsM2b;
    public static final int[] attrIdsG3;
    public static final int[] attrIdsK3;
    public static final int[] attrIdsT3;
    public static final int[] attrIdsE3b;
    public static final int[] attrIdsP3;
    public static final int[] attrIdsT3b;
    public static final int[] attrIdsU3;
    public static final int[] attrIdsX3;
    public static final int[] attrIdsLowA4;
    public static final int[] attrIdsLowE4;
    public static final int[] attrIdsLowI4;
    public static final int[] attrIdsLowJ4;
    public static final int[] attrIdsP4;
    public static final int[] attrIdsQ4;
    public static final int[] attrIdsR4;
    public static final int[] attrIdsS4;
    public static final int[] attrIdsT4b;
    public static final int[] attrIdsU4;
    public static final int[] attrIdsV4;
    public static final int[] attrIdsW4;
    public static final int[] attrIdsX4;
    public static final int[] attrIdsY4;
    public static final int[] attrIdsZ4;
    public static final int[] attrIdsA4;
    public static final int[] attrIdsB4;
    public static final int[] attrIdsC4;
    public static final int[] attrIdsD4;
    public static final int[] attrIdsE4;
    public static final int[] attrIdsF4;
    public static final int[] attrIdsG4;
    public static final int[] attrIdsH4;
    public static final int[] attrIdsJ4;
    public static final int[] attrIdsK4;
    public static final int[] attrIdsL4;
    public static final int[] attrIdsM4;
    public static final int[] attrIdsN4;
    public static final int[] attrIdsP4b;
    public static final int[] attrIdsQ4b;
    public static final int[] attrIdsB5;
    public static final int[] attrIdsC5;
    public static final int[] attrIdsD5;
    public static final int[] attrIdsE5;
    public static final int[] attrIdsN5;
    public static final int[] attrIdsO5;
    public static final int[] attrIdsP5;
    public static final int[] attrIdsQ5;
    public static final int[] attrIdsR5;
    public static final int[] attrIdsS5;
    public static final int[] attrIdsT5;
    public static final int[] attrIdsU5;
    public static final int[] attrIdsV5;
    public static final int[] attrIdsW5;
    public static final int[] attrIdsK6;
    public static final int[] attrIdsM6;
    public static final int[] attrIdsA7;
    public static final int[] attrIdsE7;
    public static final int[] attrIdsF7;
    public static final int[] attrIdsG7;
    public static final int[] attrIdsH7;
    public static final int[] attrIdsI7;
    public static final int[] attrIdsJ7;
    public static final int[] attrIdsK7;
    public static final int[] attrIdsL7;
    public static final int[] attrIdsM7;

    static {
        // Initialize attribute ID arrays statically
        attrIdsLowA = new int[]{
            2130968660, 2130968667, 2130968668, 2130968908, 2130968909, 2130968910, 2130968911, 2130968912,
            2130968913, 2130968952, 2130968972, 2130968973, 2130969038, 2130969146, 2130969153, 2130969159,
            2130969160, 2130969164, 2130969184, 2130969211, 2130969363, 2130969479, 2130969557, 2130969565,
            2130969566, 2130969787, 2130969791, 2130969927, 2130969940
        };

        // The static block runs once, when the class is first initialized, for example on the
        // first read of any array field here. The JVM makes other threads wait until it finishes,
        // so any thread that reads a field afterwards sees the finished array. The single value
        // 16842931 here is also the first entry of attrIdsH1, attrIdsD2 and attrIdsB4.
        attrIdsLowB = new int[]{16842931};
        // 16843071 is also the first entry of attrIdsQ0 and appears inside attrIdsC1, attrIdsD1,
        // attrIdsF1, attrIdsM6 and attrIdsF7. Each of those arrays is still its own instance.
        attrIdsLowC = new int[]{16843071};

        // Five of these six values also appear in attrIdsLowA, which has 29 entries; 2130968843
        // does not. Positions do not carry over between the two arrays: 2130969146 is at index 3
        // here and at index 13 in attrIdsLowA.
        attrIdsLowE = new int[]{
            2130968660, 2130968667, 2130968843, 2130969146, 2130969791, 2130969940
        };

        attrIdsLowF = new int[]{2130969060, 2130969191};
        // Starts with 16842994, which is also the second entry of attrIdsM7 and of attrIdsU5.
        attrIdsLowG = new int[]{16842994, 2130968735, 2130968736, 2130969339, 2130969340, 2130969475, 2130969699, 2130969716};
        // Holds the same six values in the same order as attrIdsP5, but the two are separate
        // arrays. == between them is false while Arrays.equals is true, and a write into one
        // leaves the other unchanged.
        attrIdsLowH = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        attrIdsLowI = new int[]{16842960, 16843161};
        // 16843161 appears in three arrays: it is the last entry of attrIdsLowI, the first entry
        // here, and the only entry of attrIdsQ5.
        attrIdsLowJ = new int[]{16843161, 16843849, 16843850, 16843851};
        attrIdsLowK = new int[]{16842964, 16843919, 16844096, 2130969038, 2130969061, 2130969321, 2130969322, 2130969776};
        // Holds 2130969770, 2130969771, 2130969773 and 2130969774 but skips 2130969772, which
        // attrIdsE3b holds.
        attrIdsLowT = new int[]{2130969770, 2130969771, 2130969773, 2130969774};
        attrIdsLowU = new int[]{2130969308, 2130969309, 2130969310};
        attrIdsLowY = new int[]{16843033, 2130969761, 2130969925, 2130969926};
        attrIdsLowZ = new int[]{16843074, 2130969920, 2130969921, 2130969922};

        // 16842804 is the first entry here and also the first entry of attrIdsB, attrIdsS0,
        // attrIdsLowE4, attrIdsA7 and attrIdsF7.
        attrIdsA = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};

        // Has 22 entries. It runs from 2130969011 to 2130969019 but skips 2130969015, which
        // attrIdsJ1 holds. Its values 2130969123, 2130969133, 2130969840 and 2130969895 are also
        // the last four entries of attrIdsW5, though here two other values sit between them.
        attrIdsB = new int[]{
            16842804, 2130968654, 2130968655, 2130968656, 2130968657, 2130968658, 2130969011,
            2130969012, 2130969013, 2130969014, 2130969016, 2130969017, 2130969018, 2130969019,
            2130969042, 2130969091, 2130969123, 2130969133, 2130969237, 2130969330, 2130969840,
            2130969895
        };

        // After its first two entries this array climbs by one from 2130968578 to 2130968590 (13
        // values) and from 2130968592 to 2130968610 (19 values). The values it skips, 2130968591,
        // 2130968611 and 2130968613, are in attrIdsQ4, and 2130968612 is in attrIdsE5.
        attrIdsC = new int[]{
            16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582,
            2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589,
            2130968590, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597,
            2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604,
            2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968614,
            2130968618, 2130968619, 2130968620, 2130968621, 2130968653, 2130968704, 2130968728,
            2130968729, 2130968730, 2130968731, 2130968732, 2130968738, 2130968739, 2130968765,
            2130968775, 2130968856, 2130968857, 2130968859, 2130968861, 2130968862, 2130968863,
            2130968864, 2130968881, 2130968883, 2130968895, 2130968923, 2130968968, 2130968969,
            2130968970, 2130968975, 2130968980, 2130969023, 2130969024, 2130969028, 2130969029,
            2130969030, 2130969159, 2130969177, 2130969335, 2130969336, 2130969337, 2130969338,
            2130969341, 2130969342, 2130969343, 2130969344, 2130969345, 2130969346, 2130969347,
            2130969348, 2130969349, 2130969509, 2130969511, 2130969512, 2130969556, 2130969558,
            2130969597, 2130969600, 2130969601, 2130969602, 2130969671, 2130969672, 2130969673,
            2130969674, 2130969752, 2130969753, 2130969799, 2130969863, 2130969865, 2130969866,
            2130969867, 2130969869, 2130969870, 2130969871, 2130969872, 2130969883, 2130969884,
            2130969942, 2130969943, 2130969945, 2130969946, 2130970000, 2130970015, 2130970016,
            2130970017, 2130970018, 2130970019, 2130970020, 2130970021, 2130970022, 2130970023,
            2130970024
        };

        attrIdsD = new int[]{
            2130968661, 2130968671, 2130968672, 2130968674, 2130968675, 2130968676, 2130969161,
            2130969162, 2130969412, 2130969487, 2130969998, 2130969999
        };

        attrIdsQ = new int[]{
            16843065, 2130969151, 2130969185, 2130969424, 2130969688, 2130969692, 2130969954,
            2130969957, 2130969959
        };

        // Shares 2130969501, 2130969503 and 2130969504 with attrIdsT and attrIdsV2. It holds
        // 2130969038, which also appears on its own in attrIdsK1.
        attrIdsR = new int[]{
            2130968669, 2130969038, 2130969078, 2130969079, 2130969080, 2130969081, 2130969082,
            2130969154, 2130969478, 2130969501, 2130969503, 2130969504
        };

        attrIdsS = new int[]{16843072, 2130969205};
        // Has 22 entries. Indexes 13 to 19 hold exactly the seven values of attrIdsV2 in the same
        // order, so attrIdsV2[k] equals attrIdsT[k + 13]; for example, index 0 there and index 13
        // here both give 2130969368.
        attrIdsT = new int[]{
            16843039, 16843040, 16843840, 2130968669, 2130968686, 2130968687, 2130968688,
            2130968689, 2130968690, 2130968692, 2130968693, 2130968694, 2130969139, 2130969368,
            2130969369, 2130969370, 2130969501, 2130969503, 2130969504, 2130969507, 2130969681,
            2130969684
        };

        attrIdsP0 = new int[]{2130968630};

        // Holds 2130968914, 2130968915, 2130968917, 2130968918 and 2130968920 but not 2130968916
        // or 2130968919, both of which attrIdsB5 includes. So 2130968917 sits at index 10 here and
        // at index 3 in attrIdsB5. It also skips 2130968745, which attrIdsE3b holds.
        attrIdsQ0 = new int[]{
            16843071, 16843072, 2130968742, 2130968743, 2130968744, 2130968746, 2130968747,
            2130968748, 2130968914, 2130968915, 2130968917, 2130968918, 2130968920
        };

        // Has 42 entries. Its run 2130969614, 2130969681, 2130969684, 2130969695 also appears, in
        // the same order, in attrIdsP1.
        attrIdsS0 = new int[]{
            16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968768,
            2130968769, 2130968773, 2130968774, 2130968776, 2130968777, 2130968778, 2130968780,
            2130968781, 2130968782, 2130968783, 2130968784, 2130968785, 2130968786, 2130968791,
            2130968792, 2130968793, 2130968795, 2130968836, 2130968837, 2130968838, 2130968839,
            2130968840, 2130968841, 2130968842, 2130969052, 2130969152, 2130969165, 2130969169,
            2130969614, 2130969681, 2130969684, 2130969695, 2130969885, 2130969900
        };

        // Shares 2130969677 and 2130969718 with attrIdsG3. attrIdsG3's first value, 2130968766, is
        // one below this array's first value.
        attrIdsI1 = new int[]{
            2130968767, 2130968787, 2130968788, 2130968789, 2130969677, 2130969717, 2130969718
        };

        attrIdsQ1 = new int[]{2130969186, 2130969188, 2130969190};
        // 2130968832 and 2130968835 here surround 2130968833, which leads attrIdsU1, and
        // 2130968834, which leads attrIdsLowI4.
        attrIdsR1 = new int[]{2130968832, 2130968835};
        attrIdsU1 = new int[]{2130968833, 2130969400, 2130969678};

        // Has 23 entries, including the eight consecutive values 2130969063 to 2130969070.
        attrIdsY1 = new int[]{
            2130968847, 2130968848, 2130968849, 2130968921, 2130969063, 2130969064, 2130969065,
            2130969066, 2130969067, 2130969068, 2130969069, 2130969070, 2130969077, 2130969135,
            2130969415, 2130969647, 2130969649, 2130969777, 2130969927, 2130969929, 2130969930,
            2130969937, 2130969941
        };

        attrIdsZ1 = new int[]{2130969246, 2130969247};
        // 16843173 is also the first entry of attrIdsT2 and the third entry of attrIdsY4. 16843551
        // is also the first entry of attrIdsW2, attrIdsX2 and attrIdsZ2.
        attrIdsA1 = new int[]{16843173, 16843551, 16844359, 2130968631, 2130969233};

        attrIdsB1 = new int[]{16843015, 2130968733, 2130968740, 2130968741};

        attrIdsC1 = new int[]{
            16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001,
            16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553,
            16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701,
            16843702, 16843770, 16843840, 2130968638, 2130968639, 2130968681, 2130968682,
            2130968683, 2130968761, 2130968903, 2130968904, 2130969010, 2130969103, 2130969104,
            2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111,
            2130969112, 2130969113, 2130969114, 2130969115, 2130969117, 2130969118, 2130969119,
            2130969120, 2130969121, 2130969141, 2130969248, 2130969249, 2130969250, 2130969251,
            2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258,
            2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265,
            2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272,
            2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279,
            2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286,
            2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293,
            2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301,
            2130969302, 2130969303, 2130969306, 2130969311, 2130969457, 2130969458, 2130969520,
            2130969549, 2130969554, 2130969589, 2130969590, 2130969591, 2130969968, 2130969970,
            2130969972, 2130970005
        };

        // Starts with 16842948, as attrIdsC1 does. It then holds 16842965 through 16842969, which
        // attrIdsC1 lacks, and it omits 16842960, so the two arrays differ from index 1 on. It
        // also includes 2130969240 and 2130969307.
        attrIdsD1 = new int[]{
            16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996,
            16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040,
            16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091,
            16844092, 2130968681, 2130968682, 2130968683, 2130968761, 2130968821, 2130968822,
            2130968823, 2130968824, 2130968825, 2130968900, 2130968903, 2130968904, 2130969103,
            2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110,
            2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969117, 2130969118,
            2130969119, 2130969120, 2130969121, 2130969141, 2130969240, 2130969248, 2130969249,
            2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256,
            2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263,
            2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270,
            2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277,
            2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284,
            2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291,
            2130969292, 2130969293, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299,
            2130969300, 2130969301, 2130969302, 2130969303, 2130969306, 2130969307, 2130969311
        };

        attrIdsE1 = new int[]{2130968906, 2130969553};

        // Close to attrIdsC1 but not equal to it. This array adds 16843189, 16843190, 2130968899
        // and 2130968967. It lacks 2130969266, 2130969289, 2130969589, 2130969590, 2130969968 and
        // 2130970005, all of which attrIdsC1 holds.
        attrIdsF1 = new int[]{
            16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001,
            16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551,
            16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843701, 16843702, 16843770, 16843840, 2130968638, 2130968639, 2130968681,
            2130968682, 2130968683, 2130968761, 2130968899, 2130968903, 2130968904, 2130968967,
            2130969010, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108,
            2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115,
            2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969141, 2130969248,
            2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255,
            2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262,
            2130969263, 2130969264, 2130969265, 2130969267, 2130969268, 2130969269, 2130969270,
            2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277,
            2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284,
            2130969285, 2130969286, 2130969287, 2130969288, 2130969290, 2130969291, 2130969292,
            2130969293, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300,
            2130969301, 2130969302, 2130969303, 2130969306, 2130969311, 2130969457, 2130969458,
            2130969520, 2130969549, 2130969554, 2130969591, 2130969970, 2130969972
        };

        attrIdsG1 = new int[]{2130969232, 2130969775};
        // Begins with 16842931, the only value of attrIdsLowB.
        attrIdsH1 = new int[]{16842931, 2130969243, 2130969244, 2130969245, 2130969294, 2130969304, 2130969305};

        // Climbs from 2130968946 to 2130968955 but skips 2130968952, which appears in attrIdsLowA.
        attrIdsI1b = new int[]{
            2130968651, 2130968946, 2130968947, 2130968948, 2130968949, 2130968950, 2130968951,
            2130968953, 2130968954, 2130968955, 2130969422
        };

        attrIdsJ1 = new int[]{
            2130968646, 2130968647, 2130968678, 2130968855, 2130969015, 2130969138, 2130969751,
            2130969907
        };

        // 2130969038 also appears in attrIdsLowA, attrIdsLowK, attrIdsR, attrIdsL1, attrIdsP1,
        // attrIdsM2b, attrIdsZ4, attrIdsB4 and attrIdsE5. This array is still a separate one-entry
        // instance.
        attrIdsK1 = new int[]{2130969038};
        attrIdsL1 = new int[]{2130968846, 2130969038, 2130969071, 2130969152, 2130969695, 2130969700};
        // Its first value, 2130968684, is the whole of attrIdsF2, so index 0 gives the same value
        // in both arrays.
        attrIdsM1 = new int[]{2130968684, 2130968685};

        // Starts with 16842766, as attrIdsP4, attrIdsC5 and attrIdsM6 do. In attrIdsQ4 the same
        // value is at index 1.
        attrIdsP1 = new int[]{
            16842766, 2130968669, 2130968670, 2130968703, 2130969038, 2130969052, 2130969083,
            2130969084, 2130969152, 2130969163, 2130969414, 2130969564, 2130969614, 2130969681,
            2130969684, 2130969695, 2130969995
        };

        attrIdsF2 = new int[]{2130968684};
        attrIdsH2 = new int[]{2130969222, 2130969331};

        // Seven consecutive values, 2130969125 to 2130969131. attrIdsL2 holds 2130969122 and
        // 2130969132 to 2130969134, the values on either side of this run.
        attrIdsK2 = new int[]{
            2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131
        };

        attrIdsL2 = new int[]{
            16844082, 16844083, 16844095, 16844143, 16844144, 2130969122, 2130969132, 2130969133,
            2130969134, 2130969977
        };

        attrIdsM2 = new int[]{16843017, 16843264, 2130969136};
        // attrIdsR2 on the next line is this array without its middle entry. Index 1 therefore
        // gives 16842960 here but 16842961 there.
        attrIdsQ2 = new int[]{16842755, 16842960, 16842961};
        attrIdsR2 = new int[]{16842755, 16842961};
        attrIdsS2 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        attrIdsT2 = new int[]{16843173, 16844052};

        attrIdsU2 = new int[]{
            2130968636, 2130968696, 2130968726, 2130968922, 2130968942, 2130969178, 2130969179,
            2130969180, 2130969181, 2130969499, 2130969628, 2130969629, 2130969644, 2130970007
        };

        attrIdsV2 = new int[]{
            2130969368, 2130969369, 2130969370, 2130969501, 2130969503, 2130969504, 2130969507
        };

        // attrIdsG7 matches indexes 1 to 11 of this array, so attrIdsG7[k] equals attrIdsW2[k + 1]
        // for k up to 10. attrIdsG7 ends with 2130969968, which is index 16 here.
        attrIdsW2 = new int[]{
            16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558,
            16843559, 16843560, 16843770, 16843840, 2130968945, 2130969137, 2130969457, 2130969459,
            2130969968, 2130969970, 2130969972
        };

        // Both this array and attrIdsZ2 have 21 entries and agree at indexes 0 to 15. Here the
        // tail is 2130970009 to 2130970013; there it is 2130970008 to 2130970012. So 2130970009 is
        // at index 16 here and at index 17 in attrIdsZ2.
        attrIdsX2 = new int[]{
            16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
            16843770, 16843840, 2130968945, 2130969137, 2130969457, 2130969459, 2130969970,
            2130969972, 2130970009, 2130970010, 2130970011, 2130970012, 2130970013
        };

        attrIdsY2 = new int[]{
            2130968945, 2130969010, 2130969137, 2130969230, 2130969459, 2130969520, 2130969522,
            2130969523, 2130969524, 2130969525, 2130969719, 2130969970
        };

        attrIdsZ2 = new int[]{
            16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
            16843770, 16843840, 2130968945, 2130969137, 2130969457, 2130969459, 2130969970,
            2130969972, 2130970008, 2130970009, 2130970010, 2130970011, 2130970012
        };

        attrIdsA2 = new int[]{
            2130969137, 2130969459, 2130969460, 2130969461, 2130969489, 2130969491, 2130969492,
            2130969974, 2130969975, 2130969976, 2130970002, 2130970003, 2130970004
        };

        // Its run of values from 2130969248 upward skips 2130969282, which attrIdsG4 and attrIdsC1
        // hold. It ends with 2130969413, 2130969418, 2130969423 and 2130969427, which attrIdsC1
        // does not have.
        attrIdsB2 = new int[]{
            16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701,
            16843702, 2130968681, 2130968682, 2130968683, 2130968761, 2130968903, 2130968904,
            2130969141, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253,
            2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260,
            2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267,
            2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274,
            2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281,
            2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289,
            2130969290, 2130969291, 2130969292, 2130969293, 2130969295, 2130969296, 2130969297,
            2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969306,
            2130969311, 2130969413, 2130969418, 2130969423, 2130969427
        };

        attrIdsC2 = new int[]{
            16842927, 16842948, 16843046, 16843047, 16843048, 2130968973, 2130968978, 2130969419, 2130969693
        };

        attrIdsD2 = new int[]{16842931, 16842996, 16842997, 16843137};
        attrIdsE2 = new int[]{2130969183, 2130969187};
        attrIdsF2b = new int[]{16843436, 16843437};
        attrIdsG2 = new int[]{2130968662, 2130968663, 2130968664, 2130968665};
        attrIdsH2b = new int[]{2130969372, 2130969373, 2130969374, 2130969375, 2130969376, 2130969377};
        // 16843296, the first entry here, also appears in attrIdsP4b.
        attrIdsI2 = new int[]{16843296, 2130969714, 2130969715};
        // Indexes 1 to 4 hold 16843191 to 16843194, which are also the first four entries of
        // attrIdsT3. It also holds 2130968930, the value that attrIdsQ4b skips.
        attrIdsM2b = new int[]{
            16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968669, 2130968670,
            2130968930, 2130969038, 2130969164, 2130969166, 2130969167, 2130969168, 2130969170,
            2130969171, 2130969614, 2130969681, 2130969684, 2130969779, 2130969780
        };
        attrIdsG3 = new int[]{2130968766, 2130969677, 2130969718};

        attrIdsK3 = new int[]{
            16843277, 2130968957, 2130968958, 2130968959, 2130968960, 2130969486, 2130969599,
            2130970025, 2130970026, 2130970027
        };

        attrIdsT3 = new int[]{
            16843191, 16843192, 16843193, 16843194, 2130969203, 2130969215, 2130969216, 2130969223,
            2130969224, 2130969228
        };

        // Holds 2130969772, the value missing from attrIdsLowT, and 2130968745, the value missing
        // from attrIdsQ0.
        attrIdsE3b = new int[]{
            16843237, 2130968745, 2130968768, 2130968770, 2130968771, 2130968772, 2130968773,
            2130969614, 2130969681, 2130969684, 2130969772, 2130969779, 2130969780
        };

        // attrIdsU3 is this array without 2130968760. attrIdsT5 holds only 2130969996, the last
        // value of both arrays.
        attrIdsP3 = new int[]{2130968740, 2130968760, 2130969996};
        attrIdsT3b = new int[]{2130968974, 2130968976, 2130968977, 2130968979, 2130969238};
        attrIdsU3 = new int[]{2130968740, 2130969996};
        // This pair also sits side by side, in the same order, in attrIdsT, attrIdsS0, attrIdsP1,
        // attrIdsM2b, attrIdsE3b, attrIdsB5, attrIdsB4 and attrIdsM6.
        attrIdsX3 = new int[]{2130969681, 2130969684};
        // Differs from attrIdsLowE4 only at index 0, where it has 16843958 and attrIdsLowE4 has
        // 16842804. Indexes 1 and 2 are equal in both.
        attrIdsLowA4 = new int[]{16843958, 16844159, 2130969330};
        attrIdsLowE4 = new int[]{16842804, 16844159, 2130969330};
        attrIdsLowI4 = new int[]{2130968834, 2130969231};

        attrIdsLowJ4 = new int[]{
            2130969364, 2130969366, 2130969478, 2130969788, 2130969928
        };

        // Its first five values are also in attrIdsQ4, but at indexes 1, 2, 4, 5 and 6. Its last
        // value, 16843232, does not appear in attrIdsQ4, which continues with 16843233 onward.
        attrIdsP4 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};

        attrIdsQ4 = new int[]{
            16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233,
            16843234, 16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613,
            2130968635, 2130968907, 2130969170, 2130969171, 2130969488, 2130969689, 2130969948
        };

        attrIdsR4 = new int[]{
            16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969563, 2130969781
        };

        attrIdsS4 = new int[]{2130969428, 2130969429, 2130969430, 2130969431, 2130969432, 2130969433};
        attrIdsT4b = new int[]{2130968638, 2130968639, 2130969010, 2130969456, 2130969458, 2130969520, 2130969589, 2130969590, 2130969591, 2130969970};
        // 2130969490 and 2130969493 fall between the entries 2130969489, 2130969491 and 2130969492
        // of attrIdsA2.
        attrIdsU4 = new int[]{2130969490, 2130969493};
        attrIdsV4 = new int[]{2130968644, 2130968944, 2130969240, 2130969434, 2130969457, 2130969696};
        // 2130969241 is also in attrIdsH7.
        attrIdsW4 = new int[]{2130968961, 2130969241};
        attrIdsX4 = new int[]{2130969837, 2130969838, 2130969839};
        attrIdsY4 = new int[]{16843093, 16843097, 16843173, 2130969367, 2130969681};

        attrIdsZ4 = new int[]{
            2130968669, 2130969038, 2130969201, 2130969202, 2130969207, 2130969208, 2130969212,
            2130969213, 2130969214, 2130969226, 2130969227, 2130969228, 2130969236, 2130969420
        };

        attrIdsA4 = new int[]{2130969145, 2130969210, 2130969421, 2130969501, 2130969507};

        attrIdsB4 = new int[]{
            16842931, 16842964, 16842973, 16843039, 2130968706, 2130968976, 2130968977, 2130969021,
            2130969038, 2130969145, 2130969202, 2130969204, 2130969206, 2130969207, 2130969208,
            2130969209, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219,
            2130969220, 2130969221, 2130969225, 2130969228, 2130969229, 2130969420, 2130969681,
            2130969684, 2130969782, 2130969783, 2130969784, 2130969785, 2130969949
        };

        attrIdsC4 = new int[]{2130968831, 2130969829};

        attrIdsD4 = new int[]{
            2130968652, 2130969006, 2130969007, 2130969008, 2130969329, 2130969409, 2130969417,
            2130969462, 2130969484, 2130969495, 2130969627, 2130969755, 2130969756, 2130969757,
            2130969758, 2130969759, 2130969950, 2130969951, 2130969952
        };

        attrIdsE4 = new int[]{16843126, 16843465, 2130969498};
        attrIdsF4 = new int[]{2130969769};
        attrIdsG4 = new int[]{16842972, 16843551, 2130969282, 2130969457, 2130970005};
        attrIdsH4 = new int[]{2130969400};
        attrIdsJ4 = new int[]{2130969425, 2130969997};
        attrIdsK4 = new int[]{2130969500, 2130969506};

        attrIdsL4 = new int[]{
            16842948, 16842987, 16842993, 2130969086, 2130969087, 2130969088, 2130969089, 2130969090,
            2130969242, 2130969613, 2130969750, 2130969762
        };

        attrIdsM4 = new int[]{2130969196};
        attrIdsN4 = new int[]{2130968691};

        attrIdsP4b = new int[]{
            16842970, 16843039, 16843296, 16843364, 2130968836, 2130968898, 2130968962, 2130969140,
            2130969172, 2130969239, 2130969592, 2130969593, 2130969669, 2130969670, 2130969786,
            2130969795, 2130970006
        };

        // Ten values from 2130968925 to 2130968935, skipping 2130968930, which attrIdsM2b holds.
        attrIdsQ4b = new int[]{
            2130968925, 2130968926, 2130968927, 2130968928, 2130968929, 2130968931, 2130968932,
            2130968933, 2130968934, 2130968935
        };

        // Starts with all seven values from 2130968914 to 2130968920, two of which attrIdsQ0
        // leaves out.
        attrIdsB5 = new int[]{
            2130968914, 2130968915, 2130968916, 2130968917, 2130968918, 2130968919, 2130968920,
            2130969681, 2130969684, 2130969779, 2130969780
        };

        attrIdsC5 = new int[]{
            16842766, 16842788, 16843078, 16843486, 16843487, 2130969142, 2130969143, 2130969234,
            2130969235, 2130969908, 2130969909, 2130969911, 2130969912, 2130969913, 2130969917,
            2130969918, 2130969919, 2130969923, 2130969954, 2130969955, 2130969956, 2130969958
        };

        attrIdsD5 = new int[]{2130969747, 2130969748, 2130969749};

        attrIdsE5 = new int[]{
            16843039, 2130968612, 2130968640, 2130968666, 2130968669, 2130968670, 2130969038, 2130969410
        };

        attrIdsN5 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969557};
        attrIdsO5 = new int[]{16842960, 2130968905};
        attrIdsP5 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        attrIdsQ5 = new int[]{16843161};
        attrIdsR5 = new int[]{2130968963};

        attrIdsS5 = new int[]{
            16843044, 16843045, 16843074, 2130969697, 2130969754, 2130969797, 2130969798, 2130969800,
            2130969914, 2130969915, 2130969916, 2130969953, 2130969960, 2130969961
        };

        attrIdsT5 = new int[]{2130969996};
        attrIdsU5 = new int[]{16842754, 16842994, 16843087};

        // Has 26 entries. They climb by one from 2130969801 to 2130969822, then take 2130969824
        // and 2130969826 to 2130969828, skipping 2130969823 and 2130969825.
        attrIdsV5 = new int[]{
            2130969801, 2130969802, 2130969803, 2130969804, 2130969805, 2130969806, 2130969807,
            2130969808, 2130969809, 2130969810, 2130969811, 2130969812, 2130969813, 2130969814,
            2130969815, 2130969816, 2130969817, 2130969818, 2130969819, 2130969820, 2130969821,
            2130969822, 2130969824, 2130969826, 2130969827, 2130969828
        };

        // Has 16 entries. Its last four values are also found in attrIdsB.
        attrIdsW5 = new int[]{
            16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106,
            16843107, 16843108, 16843692, 16844165, 2130969123, 2130969133, 2130969840, 2130969895
        };

        attrIdsK6 = new int[]{2130969890};

        // Includes eleven consecutive values, 2130968715 to 2130968725, and ends with 2130969792,
        // 2130969793 and 2130969794.
        attrIdsM6 = new int[]{
            16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968715,
            2130968716, 2130968717, 2130968718, 2130968719, 2130968720, 2130968721, 2130968722,
            2130968723, 2130968724, 2130968725, 2130968936, 2130968937, 2130968938, 2130968939,
            2130968940, 2130968941, 2130969044, 2130969045, 2130969046, 2130969047, 2130969048,
            2130969049, 2130969053, 2130969054, 2130969055, 2130969056, 2130969057, 2130969058,
            2130969059, 2130969062, 2130969147, 2130969148, 2130969149, 2130969150, 2130969155,
            2130969156, 2130969157, 2130969158, 2130969515, 2130969516, 2130969517, 2130969518,
            2130969519, 2130969550, 2130969551, 2130969552, 2130969560, 2130969561, 2130969562,
            2130969681, 2130969684, 2130969764, 2130969765, 2130969766, 2130969767, 2130969768,
            2130969792, 2130969793, 2130969794
        };

        attrIdsA7 = new int[]{16842804, 2130969050, 2130969051};

        // Holds the six consecutive values 2130968908 to 2130968913, the same run found in
        // attrIdsLowA.
        attrIdsE7 = new int[]{
            16842927, 16843072, 2130968734, 2130968844, 2130968845, 2130968908, 2130968909, 2130968910,
            2130968911, 2130968912, 2130968913, 2130969363, 2130969365, 2130969411, 2130969420,
            2130969476, 2130969477, 2130969557, 2130969787, 2130969789, 2130969790, 2130969927,
            2130969931, 2130969932, 2130969933, 2130969934, 2130969935, 2130969936, 2130969938,
            2130969939
        };

        attrIdsF7 = new int[]{
            16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968669
        };

        attrIdsG7 = new int[]{
            16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843770, 16843840, 2130969968
        };

        attrIdsH7 = new int[]{
            16842960, 2130968659, 2130968901, 2130968902, 2130969026, 2130969241, 2130969454,
            2130969520, 2130969763, 2130969969, 2130969971
        };

        // 2130968905, the first entry here, is also the last entry of attrIdsO5. It is followed by
        // the consecutive values 2130969609 to 2130969612.
        attrIdsI7 = new int[]{
            2130968905, 2130969609, 2130969610, 2130969611, 2130969612
        };

        attrIdsJ7 = new int[]{
            16842752, 16842970, 2130969502, 2130969505, 2130969905
        };

        // The pair 2130968669, 2130968670 also sits side by side in attrIdsE5, attrIdsP1 and
        // attrIdsM2b.
        attrIdsK7 = new int[]{16842964, 2130968669, 2130968670};
        // 16842948 is also the first entry of attrIdsC1, attrIdsD1, attrIdsF1, attrIdsB2 and
        // attrIdsL4.
        attrIdsL7 = new int[]{16842948};
        // 16842994 here also leads attrIdsLowG. 16842960 also appears in several arrays, including
        // attrIdsQ2 and attrIdsO5.
        attrIdsM7 = new int[]{16842960, 16842994, 16842995};
    }
}
