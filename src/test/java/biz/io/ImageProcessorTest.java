package biz.io;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class ImageProcessorTest
{
  private static int rgb(final int r, final int g, final int b)
  {
    // Alpha is always 0xFF; each channel must lie in 0 to 255, as a larger value spills into the
    // next byte up.
    return 0xFF000000 | r << 16 | g << 8 | b;
  }

  // 4 x 4 source whose red channel is 10 * column + 50 * row
  private static int[] grid()
  {
    int[] pixels = new int[16];
    for(int i = 0; i < 16; i++)
    {
      // For i = 9, column 1 and row 2, red is 10 + 100 = 110.
      pixels[i] = rgb(10 * (i % 4) + 50 * (i / 4), 0, 0);
    }
    return pixels;
  }

  @Test
  public void nearestTakesEverySecondPixelOfTheRegion()
  {
    int[] dest = new int[4];
    // A 4 x 4 region into 2 x 2 steps by two: columns 0 and 2 of rows 0 and 2 give 0, 20, 100 and
    // 120.
    ImageProcessor.scaleNearest(grid(), 4, dest, 2, 2, 0, 0, 4, 4);
    assertArrayEquals(new int[] {rgb(0, 0, 0), rgb(20, 0, 0), rgb(100, 0, 0), rgb(120, 0, 0)}, dest);
    dest = new int[4];
    ImageProcessor.scaleNearest(grid(), 4, dest, 2, 2, 1, 2, 2, 2);
    // the 2 x 2 region at column 1, row 2, copied one to one
    assertArrayEquals(new int[] {rgb(110, 0, 0), rgb(120, 0, 0), rgb(160, 0, 0), rgb(170, 0, 0)}, dest);
  }

  @Test
  public void averageWeighsEachBox()
  {
    int[] pixels = {rgb(0, 40, 200), rgb(100, 40, 0), rgb(200, 40, 100), rgb(100, 40, 100)};
    int[] dest = new int[1];
    ImageProcessor.scaleAverage(pixels, 2, dest, 1, 1, 0, 0, 2, 2);
    assertArrayEquals(new int[] {rgb(100, 40, 100)}, dest);
    // 4 columns into 2: each output is the mean of two columns, each weighted term truncated
    // (the second box starts just past column 2, so 200 counts as 199)
    dest = new int[2];
    ImageProcessor.scaleAverage(new int[] {rgb(0, 0, 0), rgb(100, 0, 0), rgb(200, 0, 0), rgb(240, 0, 0)}, 4, dest, 2, 1, 0, 0, 4, 1);
    // First box (0 + 100) / 2 = 50; second (199 + 240) / 2 = 219.5, truncated to 219.
    assertArrayEquals(new int[] {rgb(50, 0, 0), rgb(219, 0, 0)}, dest);
    // 1 pixel into 3: each box lies inside the pixel and weighs only its own width, so the colour
    // stays, less a few units of truncation
    dest = new int[3];
    ImageProcessor.scaleAverage(new int[] {rgb(100, 150, 50)}, 1, dest, 3, 1, 0, 0, 1, 1);
    assertArrayEquals(new int[] {rgb(99, 150, 48), rgb(99, 150, 48), rgb(99, 147, 48)}, dest);
  }

  @Test
  public void bilinearBlendsTowardsTheNextPixelAndBlackensOutside()
  {
    int[] dest = new int[4];
    ImageProcessor.scaleBilinear(new int[] {rgb(0, 0, 0), rgb(150, 30, 90)}, 2, dest, 4, 1, 0, 0, 2, 1);
    // The last source pixel has no right neighbour, so the outputs at and past it keep its colour.
    assertArrayEquals(new int[] {rgb(0, 0, 0), rgb(50, 10, 30), rgb(150, 30, 90), rgb(150, 30, 90)}, dest);
    // a region past the end of the source gives opaque black
    dest = new int[2];
    ImageProcessor.scaleBilinear(new int[] {rgb(90, 90, 90)}, 1, dest, 2, 1, 2, 0, 2, 1);
    assertArrayEquals(new int[] {rgb(0, 0, 0), rgb(0, 0, 0)}, dest);
  }

  private static int[] levels(final int[] pixels, final int r, final int g, final int b, final double gamma, final boolean gray, final boolean invert)
  {
    // The three 0.5 arguments are the same in every call; only the percentages, gamma and flags
    // vary.
    ImageProcessor.adjustLevels(pixels, r, g, b, 0.5, 0.5, 0.5, gamma, gamma, gamma, gray, invert);
    return pixels;
  }

  @Test
  public void adjustLevelsNeutralGrayscaleInvertAndClamp()
  {
    int[] source = {0x80102030, rgb(0, 128, 255), rgb(30, 60, 90)};
    assertArrayEquals(source.clone(), levels(source.clone(), 100, 100, 100, 1.0, false, false));
    // Gray is the rounded mean: (0 + 128 + 255) / 3 = 127.7 gives 128; alpha 0x80 passes through.
    assertArrayEquals(new int[] {0x80202020, rgb(128, 128, 128), rgb(60, 60, 60)}, levels(source.clone(), 100, 100, 100, 1.0, true, false));
    // Inverting gives 255 minus each channel, 0x10 to 0xEF, and keeps alpha.
    assertArrayEquals(new int[] {0x80EFDFCF, rgb(255, 127, 0), rgb(225, 195, 165)}, levels(source.clone(), 100, 100, 100, 1.0, false, true));
    // 200% doubles a channel and clamps at 255; 50% halves it; gamma 2 brightens
    assertArrayEquals(new int[] {rgb(255, 0, 0)}, levels(new int[] {rgb(200, 0, 0)}, 200, 100, 100, 1.0, false, false));
    assertArrayEquals(new int[] {rgb(100, 64, 0)}, levels(new int[] {rgb(200, 128, 0)}, 50, 50, 50, 1.0, false, false));
    // 255 * (128 / 255)^(1/2) = 180.7, rounded to 181.
    assertArrayEquals(new int[] {rgb(181, 0, 0)}, levels(new int[] {rgb(128, 0, 0)}, 100, 100, 100, 2.0, false, false));
  }
}
