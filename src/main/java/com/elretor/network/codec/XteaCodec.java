/*
 * Encrypts and decrypts with XTEA on 8-byte blocks, each read as two little-endian 32-bit words,
 * and adds a padded, chained mode that turns a byte run of any positive length into a multiple of
 * 8 bytes and back. encryptWithPadding and decryptWithPadding work through the data one block at a
 * time with encipher and decipher. Those two read words with bytesToUnsignedInt and write them
 * with toBigEndianLow4. Every method is static and keeps no state between calls, and 32-bit
 * unsigned arithmetic is emulated in long values by masking with 0xFFFFFFFF after each step. The
 * padded mode always runs 32 rounds.
 */
package com.elretor.network.codec;

import java.nio.ByteBuffer;
import java.util.Random;

public class XteaCodec {
    /**
     * Only the top five bits of the random header byte are kept, which leaves the low three bits
     * free for the padding length that decryptWithPadding reads back with 0x07.
     */
    private static byte XTEA_VERIFY_MASK = (byte) 0xF8;

    /* 取 long 的低 4 字节，按小端顺序返回 */
    public static byte[] toBigEndianLow4(long ul) {
        int i;
        final int len = 4;
        ByteBuffer buffer = ByteBuffer.allocate(8 * 4);
        // putLong writes big-endian at position 0, so bytes 4 to 7 hold the low 32 bits high byte
        // first; only the first 8 of the 32 allocated bytes are touched.
        buffer.putLong(ul);
        byte[] out = new byte[len];
        System.arraycopy(buffer.array(), len, out, 0, len);
        byte[] sized = new byte[len];
        // Reversing gives the low word low byte first: 0x11223344 becomes 44 33 22 11.
        for (i = 0; i < len; i++) {
            sized[i] = out[len - i - 1];
        }
        return sized;
    }

    /* 按小端读取 4 字节；最高字节为负时结果带符号扩展，调用方需再与 0xFFFFFFFFL */
    public static Long bytesToUnsignedInt(byte val[], int off) {
        final int SHIFT_COUNT = 8;
        final int TOTAL_BIT_COUNT = 4 * SHIFT_COUNT;
        long ui = 0;
        for (int i = off; i < (off + 4); i++) {
            // For byte k (0 to 3) the sign-extended int is shifted left by 8k and masked with
            // 0xFF, 0xFFFF, 0xFFFFFF or all bits, which clears the sign bits above that byte; 01
            // 02 03 04 gives 0x04030201. Fewer than four bytes from off throws
            // ArrayIndexOutOfBoundsException.
            ui |= ((val[i] << ((i - off) * SHIFT_COUNT)) & (0xFFFFFFFF >>> (TOTAL_BIT_COUNT - (i - off + 1) * SHIFT_COUNT)));
        }
        return ui;
    }

    /**
     * <p>
     * encipher: Xtea 加密算法的实现.
     * </p>
     *
     * @param num_rounds
     *            加密算法迭代的轮数
     * @param key
     *            密钥数组
     * @param v
     *            指向要加密的数据
     * @param out
     *            指向装载被加密的数据（密文）
     */
    public static void encipher(int num_rounds, byte[] key, byte[] v, byte[] out) {
        final long DELTA = 0X9E3779B9L;
        final long ULONG_MASK = 0XFFFFFFFFL;
        long y, z, sum, n;
        // key needs at least 16 bytes, since key words are read at byte offsets 0, 4, 8 and 12. v
        // is fully read before out is written, so both may be the same 8-byte array.
        long l = bytesToUnsignedInt(v, 0) & ULONG_MASK, r = bytesToUnsignedInt(v, 4) & ULONG_MASK;
        y = l & ULONG_MASK;
        z = r & ULONG_MASK;
        sum = 0;
        for (n = 0; n < num_rounds; n++) {
            // Each round mixes z into y with key word (sum & 3), advances sum by DELTA, then mixes
            // y into z with key word ((sum >>> 11) & 3); every sum and update is masked back to 32
            // bits to get unsigned wraparound.
            y += (((((z << 4) & ULONG_MASK) ^ (z >>> 5)) & ULONG_MASK) + z) ^ ((bytesToUnsignedInt(key, (int) ((sum & 3) * 4)) + sum) & ULONG_MASK);
            y &= ULONG_MASK;
            sum += DELTA;
            sum &= ULONG_MASK;
            z += (((((y << 4) & ULONG_MASK) ^ (y >>> 5)) & ULONG_MASK) + y) ^ ((bytesToUnsignedInt(key, (int) (((sum >>> 11) & ULONG_MASK & 3) * 4)) + sum) & ULONG_MASK);
            z &= ULONG_MASK;
        }
        System.arraycopy(toBigEndianLow4(y), 0, out, 0, 4);
        System.arraycopy(toBigEndianLow4(z), 0, out, 4, 4);
    }

    /**
     * <p>
     * Xtea 加密算法的解密算法.
     * </p>
     *
     * @param num_rounds
     *            加密算法迭代的轮数
     * @param key
     *            密钥数组
     * @param v
     *            指向要被解密的数据
     * @param out
     *            指向装载解密后的数据的缓冲区
     */
    public static void decipher(int num_rounds, byte[] key, byte[] v, byte[] out) {
        final long DELTA = 0X9E3779B9L;
        final long ULONG_MASK = 0XFFFFFFFFL;
        long y, z, sum, n;
        long l = bytesToUnsignedInt(v, 0) & ULONG_MASK, r = bytesToUnsignedInt(v, 4) & ULONG_MASK;
        y = l & ULONG_MASK;
        z = r & ULONG_MASK;
        // sum starts where encipher ends: for 32 rounds, 32 * 0x9E3779B9 = 0x13C6EF3720, masked to
        // 0xC6EF3720.
        sum = (num_rounds * DELTA) & ULONG_MASK;
        for (n = 0; n < num_rounds; n++) {
            // The steps run in reverse order: z is undone with the current sum, then sum steps
            // back, then y is undone. Any other order picks the wrong sum and key word.
            z -= (((((y << 4) & ULONG_MASK) ^ (y >>> 5)) & ULONG_MASK) + y) ^ ((bytesToUnsignedInt(key, (int) (((sum >>> 11) & ULONG_MASK & 3) * 4)) + sum) & ULONG_MASK);
            z &= ULONG_MASK;
            sum -= DELTA;
            sum &= ULONG_MASK;

            y -= (((((z << 4) & ULONG_MASK) ^ (z >>> 5)) & ULONG_MASK) + z) ^ ((bytesToUnsignedInt(key, (int) ((sum & 3) * 4)) + sum) & ULONG_MASK);
            y &= ULONG_MASK;
        }
        System.arraycopy(toBigEndianLow4(y), 0, out, 0, 4);
        System.arraycopy(toBigEndianLow4(z), 0, out, 4, 4);
    }


    /**
     * Returns the bytes written, padding_len + 1 + input_len + 7, which is always a multiple of 8.
     * It returns 0 and writes nothing when input_len is not positive or olen is below that size.
     * Example: input_len 5 gives padding 3 and 16 bytes.
     */
    public static int encryptWithPadding(byte[] encipher_key, byte[] old, int input_len, byte[] encrypted, int olen) {
        int out_len = 0;

        if (input_len > 0) {
            // padding_len makes padding_len + input_len a multiple of 8: input_len 5 gives 3, 8
            // gives 0, 9 gives 7.
            int padding_len = (input_len % 8 != 0) ? ((8 - (input_len % 8))) : 0;

            if (olen >= padding_len + 1 + input_len + 7) {
                int i = 0, j = 0;
                // The buffers are swapped by reference each block. old_xor and old_xor_next hold
                // the previous and current plaintext; encrypted_xor and encrypted_xor_next hold
                // the previous and current ciphertext.
                byte[][] old_xors = new byte[2][8];
                byte[][] encrypted_xors = new byte[2][8];

                byte[] old_xor = old_xors[0];
                byte[] old_xor_next = old_xors[1];
                byte[] encrypted_xor = encrypted_xors[0];
                byte[] encrypted_xor_next = encrypted_xors[1];

                old_xor[0] = (byte) (((byte) new Random().nextInt()) & XTEA_VERIFY_MASK);

                /* 填充数据 */
                old_xor[0] |= (byte) padding_len;
                // Padding bytes after the header are random. The header and padding fill the block
                // up to index padding_len, and the rest takes the first 7 - padding_len input
                // bytes, so none when padding_len is 7.
                for (i = 1; i <= padding_len; i++) {
                    old_xor[i] = (byte) new Random().nextInt();
                }

                /* 拷贝数据 */
                for (i = padding_len + 1; i < 8; i++, j++) {
                    old_xor[i] = old[j];
                }

                // The first block has no chaining. Its ciphertext waits in encrypted_xor and
                // reaches the output one block late, inside the loop or at the end.
                encipher(32, encipher_key, old_xor, encrypted_xor);

                /* 第二块以及以后的数据异或上一块密文 */
                while ((input_len - j) >= 8) {
                    // Each block is computed as C = E(P ^ previous C) ^ previous P, and
                    // decryptWithPadding undoes exactly this.
                    System.arraycopy(old, j, old_xor_next, 0, 8);
                    /* 异或上一块密文 */
                    byte TEMP[] = new byte[8];
                    for (i = 0; i < 8; i++) {
                        TEMP[i] = (byte) (old_xor_next[i] ^ encrypted_xor[i]);
                    }
                    encipher(32, encipher_key, TEMP, encrypted_xor_next);
                    /* 再和前一块明文异或 */
                    for (i = 0; i < 8; i++) {
                        encrypted_xor_next[i] ^= old_xor[i];
                    }
                    System.arraycopy(encrypted_xor, 0, encrypted, out_len, 8);
                    out_len += 8;
                    j += 8;

                    byte[] temp_xor = old_xor;
                    old_xor = old_xor_next;
                    old_xor_next = temp_xor;

                    byte[] temp_encrypted = encrypted_xor;
                    encrypted_xor = encrypted_xor_next;
                    encrypted_xor_next = temp_encrypted;
                }

                // After the first block, input_len + padding_len - 7 bytes remain, which is one
                // more than a multiple of 8. So exactly one byte is left here; with input_len 5 it
                // is old[4].
                assert (input_len - j) == 1;

                // The last block is that byte and seven zero bytes. decryptWithPadding checks the
                // zeros and returns 0 if any is not zero.
                old_xor_next[0] = old[j];
                for (i = 1; i < 8; i++) {
                    old_xor_next[i] = 0;
                }

                byte TEMP[] = new byte[8];
                /* 第二块以及以后的数据异或上一块密文 */
                for (i = 0; i < 8; i++) {
                    TEMP[i] = (byte) (old_xor_next[i] ^ encrypted_xor[i]);
                }

                encipher(32, encipher_key, TEMP, encrypted_xor_next);
                /* 每块加密后的数据再和前一块明文xor一下，得到最终的密文 */
                for (i = 0; i < 8; i++) {
                    encrypted_xor_next[i] ^= old_xor[i];
                }
                // The pending previous block and the final block are both written here.
                System.arraycopy(encrypted_xor, 0, encrypted, out_len, 8);
                out_len += 8;

                System.arraycopy(encrypted_xor_next, 0, encrypted, out_len, 8);
                out_len += 8;
                assert out_len == (padding_len + 1 + input_len + 7);
            }
        }
        return out_len;
    }

    /**
     * Returns input_len - 8 - padding_len, or 0 when input_len is not a positive multiple of 8 or
     * a check byte is not zero; 16 bytes with padding 3 yield 5. olen is compared before any byte
     * is written.
     */
    public static int decryptWithPadding(byte[] decipher_key, byte[] old, int input_len, byte[] decrypted, int olen) {
        int out_len = 0;

        if (input_len > 0 && input_len % 8 == 0) {
            int tmp_len = input_len;
            int i = 0, j = 0, padding_len = 0;
            byte[][] old_xors = new byte[2][8];
            byte[][] encrypted_xors = new byte[2][8];

            // The buffers pair up differently from the encrypt side. encrypted_xor holds the
            // previous ciphertext, old_xor the current one, old_xor_next the previous plaintext
            // and encrypted_xor_next the block being decrypted; all four are distinct arrays.
            byte[] encrypted_xor = encrypted_xors[0];
            byte[] encrypted_xor_next = old_xors[1];

            byte[] old_xor = encrypted_xors[1];
            byte[] old_xor_next = old_xors[0];

            System.arraycopy(old, 0, encrypted_xor, 0, 8);
            j = 8;

            // The first block had no chaining, so deciphering it gives the header plaintext
            // directly.
            decipher(32, decipher_key, encrypted_xor, old_xor_next);
            padding_len = old_xor_next[0] & 0x07;

            if (olen >= input_len - 1 - padding_len - 7) {
                out_len = input_len - 1 - padding_len - 7;

                // Skips the header and padding bytes and copies the 7 - padding_len data bytes,
                // none when padding_len is 7.
                System.arraycopy(old_xor_next, padding_len + 1, decrypted, 0, 7 - padding_len);

                i = 7 - padding_len;

                /* 从第二块开始每块与前一块明文异或后解密 */
                while ((tmp_len - j) > 8) {
                    System.arraycopy(old, j, old_xor, 0, 8);
                    /* 和前一块明文异或 */
                    byte TEMP[] = new byte[8];
                    for (int k = 0; k < 8; k++) {
                        TEMP[k] = (byte) (old_xor[k] ^ old_xor_next[k]);
                    }

                    // D(C ^ previous P) gives P ^ previous C, and XOR with the previous C then
                    // yields P.
                    decipher(32, decipher_key, TEMP, encrypted_xor_next);
                    /* 解密后再与前一块密文异或 */
                    for (int k = 0; k < 8; k++) {
                        encrypted_xor_next[k] ^= encrypted_xor[k];
                    }
                    System.arraycopy(encrypted_xor_next, 0, decrypted, i, 8);
                    j += 8;
                    i += 8;

                    byte[] temp_xor = old_xor_next;
                    old_xor_next = encrypted_xor_next;
                    encrypted_xor_next = temp_xor;

                    byte[] temp_encrypted = old_xor;
                    old_xor = encrypted_xor;
                    encrypted_xor = temp_encrypted;
                }

                assert (tmp_len - j) == 8;

                System.arraycopy(old, j, old_xor, 0, 8);
                /* 和前一块明文异或 */
                byte TEMP[] = new byte[8];
                for (int k = 0; k < 8; k++) {
                    TEMP[k] = (byte) (old_xor[k] ^ old_xor_next[k]);
                }
                decipher(32, decipher_key, TEMP, encrypted_xor_next);
                for (int k = 0; k < 8; k++) {
                    encrypted_xor_next[k] ^= encrypted_xor[k];
                }

                // Only the first byte of the last block is data.
                System.arraycopy(encrypted_xor_next, 0, decrypted, i, 1);
                i += 1;
                int k = 1;

                /* 校验位错误 */
                while (k < 8) {
                    // On this early return the bytes already copied stay in decrypted.
                    if (encrypted_xor_next[k] != 0)
                        return 0;

                    k++;
                }

                assert i == out_len;
            }
        }
        return out_len;
    }
}
