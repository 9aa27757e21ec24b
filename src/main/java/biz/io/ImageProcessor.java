package biz.io;

/**
 * Helper class that provides methods for processing images.
 */
final class ImageProcessor
{

    /**
     * Return given int value clamped to the range 0 - 255.
     *
     * @param value int
     * @return int
     */
    private final static int clamp(final int value)
    {
        if (value < 0)
        {
            return 0;
        }
        else if (value > 255)
        {
            return 255;
        }
        else
        {
            return value;
        }
    }

    /**
     * Scale int[] to new size.
     */
    final static void scaleNearest(final int[] pixels,
                                   final int pixelsWidth,
                                   final int[] destPixels,
                                   final int pw,
                                   final int ph,
                                   final int x,
                                   final int y,
                                   final int w,
                                   final int h)
    {
        int index = 0;
        // The small constant keeps the step just above the exact ratio, so rounding error does not
        // let the loop produce one extra row or column. Scaling 100 to 50 gives a step of
        // 2.00000001.
        double pixSkipH = (double) h / (double) ph + 0.00000001;
        double pixSkipW = (double) w / (double) pw + 0.00000001;

        for (double y2 = y; y2 < y + h; y2 = y2 + pixSkipH)
        {
            // The row is truncated first, then x is added, so each source row starts at column x
            // of line (int) y2.
            int pixIndex = (int) y2 * pixelsWidth + x;

            for (double x2 = pixIndex; x2 < pixIndex + w; x2 = x2 + pixSkipW)
            {
                // Nothing bounds index, so destPixels must hold every sample the two loops
                // produce, about pw * ph.
                destPixels[index] = pixels[(int) x2];
                index++;
            }
        }
    }

    /**
     * Scale int[] to new size.
     */
    final static void scaleBilinear(final int[] pixels,
                                    final int pixelsWidth,
                                    final int[] destPixels,
                                    final int pw,
                                    final int ph,
                                    final int x,
                                    final int y,
                                    final int w,
                                    final int h)
    {
        int index = 0;
        double pixSkipH = (double) h / (double) ph + 0.00000001;
        double pixSkipW = (double) w / (double) pw + 0.00000001;
        // Starting y2 at y minus its remainder modulo the step lines rows up on the step grid. The
        // end moves back by the same amount, so the row count stays near ph.
        double y2End = y + h - y % pixSkipH;

        for (double y2 = y - y % pixSkipH; y2 < y2End; y2 = y2 + pixSkipH)
        {
            // fractY is the weight of the next row, and 1 is the weight of the current one. Adding
            // the neighbours weighted by the fraction and dividing by the total weight c gives a
            // weighted average, not a true interpolation.
            double fractY = y2 - Math.floor(y2);
            // x2Start is a flat index into pixels, so fractX is the fractional part of that flat
            // position.
            double x2Start = Math.floor(y2) * pixelsWidth + x - x % pixSkipW;
            double x2End = x2Start + w;

            for (double x2 = x2Start; x2 < x2End; x2 = x2 + pixSkipW)
            {
                double fractX = x2 - Math.floor(x2);
                double fractXY = fractX * fractY;
                double r = 0.0, g = 0.0, b = 0.0, c = 1.0;

                try
                {
                    // Calculate color of current pixel.
                    c = 1.0;
                    // If the pixel at (int) x2 lies outside pixels, r, g and b stay 0 and a black
                    // opaque pixel is still written below.
                    r = r + (double) (pixels[(int) x2] >> 16 & 0xFF);
                    g = g + (double) (pixels[(int) x2] >> 8 & 0xFF);
                    b = b + (double) (pixels[(int) x2] & 0xFF);

                    // Calculate color of pixel to right of current pixel.
                    if ((int) x2 < pixels.length - 1)
                    {
                        r = r + fractX * (double) (pixels[(int) x2 + 1] >> 16 & 0xFF);
                        g = g + fractX * (double) (pixels[(int) x2 + 1] >> 8 & 0xFF);
                        b = b + fractX * (double) (pixels[(int) x2 + 1] & 0xFF);
                        c = c + fractX;
                    }

                    // Calculate color of pixel below current pixel.
                    if ((int) x2 < pixels.length - pixelsWidth)
                    {
                        r = r + fractY * (double) (pixels[(int) x2 + pixelsWidth] >> 16 & 0xFF);
                        g = g + fractY * (double) (pixels[(int) x2 + pixelsWidth] >> 8 & 0xFF);
                        b = b + fractY * (double) (pixels[(int) x2 + pixelsWidth] & 0xFF);
                        c = c + fractY;
                    }

                    // Calculate color of pixel to the right and below current pixel.
                    if ((int) x2 < pixels.length - (pixelsWidth + 1))
                    {
                        r = r + fractXY * (double) (pixels[(int) x2 + pixelsWidth + 1] >> 16 & 0xFF);
                        g = g + fractXY * (double) (pixels[(int) x2 + pixelsWidth + 1] >> 8 & 0xFF);
                        b = b + fractXY * (double) (pixels[(int) x2 + pixelsWidth + 1] & 0xFF);
                        c = c + fractXY;
                    }

                    // Normalize final pixel color based on calculated weight.
                    r = r / c;
                    g = g / c;
                    b = b / c;
                }

                // Catch exception caused by pixels[(int) x2] when x2 is outside pixels.
                catch (ArrayIndexOutOfBoundsException e)
                {
                }

                // Samples beyond destPixels.length are silently dropped, and index stops
                // advancing.
                try
                {
                    // Calculate final target pixel color.
                    destPixels[index] = 255 << 24
                            | (int) r << 16
                            | (int) g << 8
                            | (int) b;
                    index++;
                }

                // Catch exception caused by destPixels[index] when index >= destPixels.length.
                catch (ArrayIndexOutOfBoundsException e)
                {
                }
            }
        }
    }

    /**
     * Scale int[] to new size.
     */
    final static void scaleAverage(final int[] pixels,
                                   final int pixelsWidth,
                                   final int[] destPixels,
                                   final int pw,
                                   final int ph,
                                   final int x,
                                   final int y,
                                   final int w,
                                   final int h)
    {
        // Each destination pixel covers a pixSkipW by pixSkipH box of source pixels. Summing the
        // weighted pixels and dividing by the box's area gives the box average.
        double pixSkipH = (double) h / (double) ph + 0.00000001;
        double pixSkipW = (double) w / (double) pw + 0.00000001;
        double boxArea = pixSkipH * pixSkipW;

        for (int j = 0; j < ph; j++)
        {
            double sourceY = j * pixSkipH + y;

            for (int i = 0; i < pw; i++)
            {
                double sourceX = i * pixSkipW + x;
                int sourceR = 0;
                int sourceG = 0;
                int sourceB = 0;

                // Edge columns and rows are only partly covered, so they are weighted by the
                // covered fraction. A box from 1.5 to 3.5 gives columns 1, 2 and 3 weights of 0.5,
                // 1 and 0.5; a box from 1.2 to 1.7, when enlarging, gives column 1 a weight of 0.5.
                for (int xx = (int) sourceX; xx <= (int) (sourceX + pixSkipW); xx++)
                {
                    for (int yy = (int) sourceY; yy <= (int) (sourceY + pixSkipH); yy++)
                    {
                        double weight = 1;

                        if (xx == (int) sourceX)
                        {
                            weight = Math.min((int) sourceX + 1, sourceX + pixSkipW) - sourceX;
                        }
                        else if (xx == (int) (sourceX + pixSkipW))
                        {
                            weight = sourceX + pixSkipW - (int) (sourceX + pixSkipW);
                        }

                        if (yy == (int) sourceY)
                        {
                            weight = weight * (Math.min((int) sourceY + 1, sourceY + pixSkipH) - sourceY);
                        }
                        else if (yy == (int) (sourceY + pixSkipH))
                        {
                            weight = weight * (sourceY + pixSkipH - (int) (sourceY + pixSkipH));
                        }

                        int index = yy * pixelsWidth + xx;

                        try
                        {
                            // Each weighted term is truncated to int before it is summed, so large
                            // boxes lose up to one unit per source pixel. Out-of-range pixels add
                            // nothing but still count in boxArea, so edges come out darker.
                            sourceR += (int) (weight * (pixels[index] >> 16 & 0xFF));
                            sourceG += (int) (weight * (pixels[index] >> 8 & 0xFF));
                            sourceB += (int) (weight * (pixels[index] & 0xFF));
                        }
                        catch (ArrayIndexOutOfBoundsException e)
                        {
                        }
                    }
                }

                // Math.round(double) returns a long, so the cast is needed. The sum is not
                // clamped: the weights add up to boxArea, so each channel stays at 255 or less.
                int pixel = 255 << 24
                        | (int) Math.round(sourceR / boxArea) << 16
                        | (int) Math.round(sourceG / boxArea) << 8
                        | (int) Math.round(sourceB / boxArea);
                // destPixels must hold at least pw * ph values, and it is laid out with row width
                // pw.
                destPixels[j * pw + i] = pixel;
            }
        }
    }

    /**
     * Adjust pixel channel levels.
     *
     * @param pixels        int[]
     * @param r             int
     * @param g             int
     * @param b             int
     * @param rContrast     double
     * @param gContrast     double
     * @param bContrast     double
     * @param rGamma        double
     * @param gGamma        double
     * @param bGamma        double
     * @param gray          boolean
     * @param invert        boolean
     */
    final static void adjustLevels(final int[] pixels,
                                   final int r,
                                   final int g,
                                   final int b,
                                   final double rContrast,
                                   final double gContrast,
                                   final double bContrast,
                                   final double rGamma,
                                   final double gGamma,
                                   final double bGamma,
                                   final boolean gray,
                                   final boolean invert)
    {
        // Pixel transformation table. 256 arrays, with 3 int values each
        // [red, green, blue], indexed by int value of a pixel channel.
        int[][] transmit = new int[256][3];

        // Scaling factor for tweaking input channels (percent).
        double[] scale = new double[3];
        // r, g and b are percentages, so 100 leaves the channel unchanged. A value above 100 can
        // push it past 255 until the final clamp.
        scale[0] = (double) r / 100.0;
        scale[1] = (double) g / 100.0;
        scale[2] = (double) b / 100.0;

        // Input gamma.
        double[] gamma = new double[3];
        // The given gammas are inverted, so a gamma of 2.0 raises the value to the 0.5 power and
        // brightens it. A gamma of 0 gives an infinite exponent.
        gamma[0] = 1.0 / rGamma;
        gamma[1] = 1.0 / gGamma;
        gamma[2] = 1.0 / bGamma;

        // Transformed exponents for tweaking red, green and blue contrast.
        // exp controls the curve internal to contrastCurve(double, double).
        double[] exp = new double[3];
        // exp is chosen so that contrastCurve maps 0.5 to the given value. For example, 0.75 gives
        // exp = log(0.25) / log(0.5) = 2, and (1 - 0.5^2) equals 0.75 as intended. Values of 1 or
        // more make the log infinite or NaN.
        exp[0] = Math.log(1 - rContrast) / Math.log(0.5);
        exp[1] = Math.log(1 - gContrast) / Math.log(0.5);
        exp[2] = Math.log(1 - bContrast) / Math.log(0.5);

        // Calculate pixel transformation table for red, green and blue channel
        // values. Each channel of each pixel is then mapped through this table.
        for (int i = 0; i < transmit.length; i++)
        {
            // Columns 0, 1 and 2 are red, green and blue, each with its own scale, gamma and
            // contrast.
            for (int j = 0; j < transmit[i].length; j++)
            {
                transmit[i][j] = i;

                // Scaling of tweak values.
                transmit[i][j] = (int) Math.round(transmit[i][j] * scale[j]);

                // Apply gamma to tweak value.
                transmit[i][j] = (int) Math.round(255 * Math.pow(transmit[i][j] / 255.0, gamma[j]));

                // Calculate exponent-based curve for midtone tweaking.
                transmit[i][j] = (int) Math.round(contrastCurve(transmit[i][j] / 255.0, exp[j]) * 255);

                // True for inverted pixel values (negative image).
                if (invert)
                {
                    // Inversion comes after the curve and before the clamp, so it flips the
                    // already adjusted values.
                    transmit[i][j] = 255 - transmit[i][j];
                }

                // Don't let values exceed 0-255 range.
                transmit[i][j] = clamp(transmit[i][j]);
            }
        }

        // Adjust each pixel of pixels[].
        for (int i = 0; i < pixels.length; i++)
        {
            // True for grayscale.
            if (gray)
            {
                // Grayscale averages the three transformed channels equally, and the result stays
                // in 0 to 255 because every table entry is clamped.
                int element = (int) Math.round((transmit[pixels[i] >> 16 & 0xFF][0]
                        + transmit[pixels[i] >> 8 & 0xFF][1]
                        + transmit[pixels[i] & 0xFF][2]) / 3.0);

                // Alpha is copied unchanged from the source pixel.
                pixels[i] = (pixels[i] >> 24 & 0xFF) << 24
                        | element << 16
                        | element << 8
                        | element;
            }

            // False for color.
            else
            {
                pixels[i] = (pixels[i] >> 24 & 0xFF) << 24
                        | transmit[pixels[i] >> 16 & 0xFF][0] << 16
                        | transmit[pixels[i] >> 8 & 0xFF][1] << 8
                        | transmit[pixels[i] & 0xFF][2];
            }
        }
    }

    /**
     * Return exponent-based curve value for a given value.
     *
     * @param value double in the range 0.0 - 1.0
     * @param exp   double
     * @return double
     */
    private static double contrastCurve(final double value,
                                        final double exp)
    {
        // If color is close to black, return black.
        if (value < 0.001)
        {
            // The cut-offs pin the ends to exactly black and white, whatever exp is.
            return 0.0;
        }

        // Else, if color is close to white, return white.
        else if (value > 0.999)
        {
            return 1.0;
        }

        // Else, if color is dark, return color on lower half of the curve.
        else if (value < 0.5)
        {
            // The two halves are mirror images around (0.5, 0.5), so they meet at 0.5 for any exp.
            return Math.pow(2 * value, exp) / 2;
        }

        // Else, if color is light, return color on upper half of the curve.
        else
        {
            return 1 - Math.pow(2 * (1 - value), exp) / 2;
        }
    }

}
