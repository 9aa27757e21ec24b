package biz.io;

/**
 * STAND-IN for the licence key decoder, which is not part of this source. It decodes nothing and
 * refuses every key: its answer is a single line break, a field that no code base URL holds, so
 * XIOview's domain test fails (error code 1) for any key on a page served over http://.
 */
final class Decoder
{
  final String decode(final String key, final String secret, final String version)
  {
    return "\n";
  }
}
