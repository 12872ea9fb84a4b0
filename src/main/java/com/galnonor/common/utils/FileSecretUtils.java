/*
 * Encrypts streams with a DES key built from a fixed key string, packs the ciphertext into a
 * single-entry zip file, and reverses the process. compressAndEncrypt encrypts first and zips
 * second, holding the whole ciphertext in memory. decompressAndDecode unzips the first entry into
 * memory and then decrypts it, so the two must be used as a pair. Key and random source live in
 * instance fields set by the constructor or getKey(String) and are read at each encrypt or decrypt
 * call, so changing the key between the two calls makes the output unreadable.
 */
package com.galnonor.common.utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class FileSecretUtils {
    /**
     * Built from the key string; setKey replaces it for every later encrypt and decrypt call.
     */
    private SecretKey key;
    private SecureRandom sr;
    /**
     * Chunk size of 8 KiB used by every copy loop in this class.
     */
    private int bufferSize = 8 * 1024;
    public SecretKey getKey()
    {
        return key;
    }
    public void setKey(SecretKey key)
    {
        this.key = key;
    }
    public SecureRandom getSr()
    {
        return sr;
    }
    public void setSr(SecureRandom sr)
    {
        this.sr = sr;
    }

    /**
     * DESKeySpec takes only the first eight bytes of this string's platform-charset bytes as the
     * key and rejects fewer than eight.
     */
    public static final String keyStr = "<DES_KEY>";
    public static final String DES = "DES";
    /**
     * 构造函数，在不带参数创建加密解密类的时候，调用的方法
     *
     */
    public FileSecretUtils()
    {
        // The key is built eagerly, so construction fails with a RuntimeException if it cannot be
        // made.
        getKey(keyStr);
    }
    /**
     * @param keyString 密钥字符串
     */
    public void getKey(String keyString)
    {
        try
        {
            // Each call also replaces sr, so key and random source are refreshed together. Any
            // failure, such as a key string shorter than eight bytes, is rethrown as a
            // RuntimeException carrying the cause's text.
            sr = new SecureRandom();
            DESKeySpec dks = new DESKeySpec(keyString.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES);
            key = keyFactory.generateSecret(dks);
        } catch (Exception e)
        {
            throw new RuntimeException("Error initializing SqlMap class. Cause: " + e);
        }
    }
    /**
     * 加密
     *
     * @param in  InputStream 待加密的信息文件流
     * @param out OutputStream 加密后的输出文件流
     */
    public void encrypt(InputStream in, OutputStream out) throws Exception
    {
        // 用密钥生成加密器
        Cipher cipher = Cipher.getInstance(DES);
        // The bare algorithm name leaves mode and padding to the provider default (ECB with PKCS5
        // padding in the standard JDK provider), so output length is rounded up to whole 8-byte
        // blocks. For example, 20 plaintext bytes become 24.
        cipher.init(Cipher.ENCRYPT_MODE, key, sr);
        // Encryption happens on the read side: bytes are pulled from in through the cipher, and
        // the ciphertext is copied to out.
        CipherInputStream cis = new CipherInputStream(in, cipher);
        try
        {
            byte[] buffer = new byte[bufferSize];
            int r;
            // 读入加密输出
            while ((r = cis.read(buffer)) > 0)
            {
                out.write(buffer, 0, r);
            }
        } finally
        {
            // Closing cis also closes in; out is left open for the caller.
            cis.close();
        }
    }

    /**
     * 解密
     *
     * @param in  InputStream 待解密的信息文件流
     * @param out OutputStream 解密后的输出文件流
     */
    public void decrypt(InputStream in, OutputStream out) throws Exception
    {
        Cipher cipher = Cipher.getInstance(DES);
        cipher.init(Cipher.DECRYPT_MODE, key, sr);
        // Decryption happens on the write side, so the last block and its padding are only handled
        // when cos is closed.
        CipherOutputStream cos = new CipherOutputStream(out, cipher);
        try
        {
            byte[] buffer = new byte[bufferSize];
            int r;
            while ((r = in.read(buffer)) >= 0)
            {
                cos.write(buffer, 0, r);
            }
        } finally
        {
            // Closing cos runs the cipher's final step and closes out; in is not closed here.
            cos.close();
            out.close();
        }
    }
    /**
     * 压缩并加密
     *
     * @param in       InputStream
     * @param fileName String
     * @param destFile String
     */
    public void compressAndEncrypt(InputStream in, String fileName, String destFile) throws Exception
    {
        // The destination file is created or truncated before encryption starts, so a later
        // failure leaves an empty or partial file.
        FileOutputStream fileOut = new FileOutputStream(destFile);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try
        {
            // The whole input is encrypted into memory first, so the zip entry named fileName
            // holds ciphertext, not the original bytes.
            encrypt(in, out);
            InputStream inputStream = new ByteArrayInputStream(out.toByteArray());
            try
            {
                this.compressFile(inputStream, fileOut, fileName);
            } finally
            {
                inputStream.close();
            }
        } finally
        {
            out.close();
            fileOut.close();
        }
    }
    /**
     * 压缩文件
     *
     * @param in       让你压缩的文件输入流
     * @param out      压缩后文件输出流
     * @param fileName 压缩文件名称
     */
    public void compressFile(InputStream in, OutputStream out, String fileName) throws Exception
    {
        // Writes exactly one entry named fileName. Closing zipOut finishes the archive and closes
        // out too, while in stays open.
        ZipOutputStream zipOut = new ZipOutputStream(out);
        try
        {
            zipOut.putNextEntry(new ZipEntry(fileName));
            byte[] buffer = new byte[bufferSize];
            int r;
            while ((r = in.read(buffer)) >= 0)
            {
                zipOut.write(buffer, 0, r);
            }
        } finally
        {
            zipOut.close();
        }
    }
    /**
     * 压缩文件到目标路径
     */
    public void compressFile(InputStream in, String fileName, String destFile) throws Exception
    {
        FileOutputStream out = new FileOutputStream(destFile);
        try
        {
            compressFile(in, out, fileName);
        } finally
        {
            out.close();
        }
    }
    /**
     * 解压并解密
     *
     * @param in       压缩的文件输入流
     * @param destFile 解压后文件输出路径
     */
    public void decompressAndDecode(InputStream in, String destFile) throws Exception
    {
        FileOutputStream fileOut = new FileOutputStream(destFile);
        try
        {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            try
            {
                // Unzips into memory before decrypting, since the archive produced by
                // compressAndEncrypt holds ciphertext.
                decompressFile(in, byteOut);
                InputStream tempInput = new ByteArrayInputStream(byteOut.toByteArray());
                try
                {
                    decrypt(tempInput, fileOut);
                } finally
                {
                    tempInput.close();
                }
            } finally
            {
                byteOut.close();
            }
        } finally
        {
            fileOut.close();
        }
    }
    /**
     * 解压文件（对文件实行解压，有的不需要解密操作，可通过单独实现）
     *
     * @param in  压缩文件输入流
     * @param out 解压后输出流
     */
    public void decompressFile(InputStream in, OutputStream out) throws Exception
    {
        ZipInputStream zin = new ZipInputStream(in);
        BufferedInputStream bufferedIn = new BufferedInputStream(zin);
        try
        {
            ZipEntry entry;
            // Only the first entry is read, and an empty archive or a leading directory entry
            // writes nothing. Returning here still runs the finally block, which closes zin and
            // with it in.
            if ((entry = zin.getNextEntry()) == null || entry.isDirectory())
            {
                return;
            }
            byte[] buffer = new byte[bufferSize];
            int r;
            // Reads end with -1 at the end of the current entry, so later entries are never
            // copied.
            while ((r = bufferedIn.read(buffer)) >= 0)
            {
                out.write(buffer, 0, r);
            }
        } finally
        {
            zin.close();
        }
    }
    public void decompressFile(InputStream in, String destFile) throws Exception
    {
        // destFile is created or truncated even when the archive yields no bytes.
        FileOutputStream out = new FileOutputStream(destFile);
        try
        {
            decompressFile(in, out);
        } finally
        {
            out.close();
        }
    }
    /**
     * Demonstration round trip: compress and encrypt one file, then decompress and decrypt the
     * result, printing each step's elapsed milliseconds.
     */
    public static void main(String args[]){
        FileSecretUtils fsu = new FileSecretUtils();
        File file = new File("C:\\Users\\Admin\\Desktop\\server-setup.7z");
        if(file.exists())
        {
            try {
                FileInputStream fis = new FileInputStream(file);
                System.out.println("正在压缩。。。。");
                Date d = DateUtils.getTime();
                fsu.compressAndEncrypt(fis, file.getName(), "C:\\Users\\Admin\\Desktop\\compress.zip");
                long t = DateUtils.getTime().getTime() - d.getTime();
                System.out.println("压缩输出完成！"+t);
            }
            catch(Exception e){e.printStackTrace();}
        }
        file = new File("C:\\Users\\Admin\\Desktop\\compress.zip");
        if(file.exists())
        {
            try {
                FileInputStream fis = new FileInputStream(file);
                System.out.println("正在解压缩。。。。");
                Date d = DateUtils.getTime();
                fsu.decompressAndDecode(fis, "C:\\Users\\Admin\\Desktop\\compress.7z");
                long t = DateUtils.getTime().getTime() - d.getTime();
                System.out.println("解压完成！"+t);
            }
            catch(Exception e){e.printStackTrace();}
        }
    }
}
