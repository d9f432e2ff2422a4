/*
 * Keeps the app's coefficient files in two folders under getFilesDir(): "tmp" for incoming files
 * and "coef" for the files the native side is pointed at. Construction copies a bundled BRIR
 * resource into tmp, pulls its HRTF chunk out into coef and writes an HRTF config file if none
 * exists. Later, callers drop a vendor BRIR or CP file into tmp under a fixed name, then call
 * moveHrtfFiles or moveCpFile to rename it into coef under a vendor-prefixed name and record it
 * through ResumeInfo. updateConfigFiles then rewrites the two config files, each listing chosen
 * files as paths relative to the app data directory. Failures come back as SiaResult codes, null
 * or false and are logged.
 */
package com.draratro.immersive_audio.sal;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.regex.Pattern;

class AppDataFolder {
    private static final String TAG = AppDataFolder.class.getSimpleName();

    /**
     * Passed to Resources.getIdentifier at runtime, so the app must package a raw resource of
     * exactly this name or construction reports STANDARD_BRIR_NOT_FOUND.
     */
    static final String STANDARD_BRIR_RESOURCE_TYPE = "raw";
    static final String STANDARD_BRIR_RESOURCE_NAME = "com_draratro_immersive_audio_brir_standard";
    /**
     * Both subfolders sit under getFilesDir(), so coef resolves to
     * ".../files/com.draratro.immersive-audio/coef".
     */
    static final String BASE_FOLDER = "com.draratro.immersive-audio";
    static final String COEF_FOLDER = BASE_FOLDER + "/coef";
    static final String TMP_FOLDER = BASE_FOLDER + "/tmp";

    /**
     * Used as the file prefix whenever a caller passes a null or empty vendorId, giving names such
     * as "com.draratro.360ra.hrtf13.hki".
     */
    static final String DEFAULT_VENDOR_ID = "com.draratro.360ra";
    static final String FILE_PREFIX = DEFAULT_VENDOR_ID + ".";

    /**
     * Suffix appended after a vendor prefix; the HRTF chunk extracted into tmp is named
     * FILE_PREFIX + this, whatever the vendor.
     */
    static final String HRTF13_HKI = "hrtf13.hki";
    static final String HRTF13_CONFIG = FILE_PREFIX + "hrtf13.config";
    /**
     * Resolves to "com.draratro.360ra.hrtf13.standard.hki", the coef name of the HRTF taken from
     * the bundled BRIR.
     */
    static final String STANDARD_HRTF13_FILENAME =
            FILE_PREFIX + "hrtf13.standard" + "." + "hki";
    /**
     * Fixed tmp name a vendor BRIR must have before moveHrtfFiles(false, ...) can find it.
     */
    static final String BRIR_FILENAME = FILE_PREFIX + "brir";
    /**
     * BASE_FOLDER has no slash, so this is a plain file name:
     * "com.draratro.immersive-audio.brir.standard.riff" inside tmp.
     */
    static final String STANDARD_BRIR_FILENAME =
            BASE_FOLDER + ".brir.standard" + "." + "riff";

    /**
     * CP files in coef end in ".ba"; CP_TMP_FILENAME is the fixed tmp name moveCpFile takes its
     * input from.
     */
    static final String CP_SUFFIX = ".ba";
    static final String CP_CONFIG = FILE_PREFIX + "cp.config";
    static final String CP_TMP_FILENAME = FILE_PREFIX + "cp" + CP_SUFFIX;

    /**
     * Largest read per step when copying an HRTF chunk out of a BRIR file.
     */
    private static final int BUFFER_SIZE = 64 * 1024;
    /**
     * Width of each RIFF size field, read little-endian by readIntLE.
     */
    private static final int INT32_SIZE = 4;

    /**
     * Matches / " * : < > ? @ \ | and control characters; each match is replaced by "_" when
     * building vendor and CP file names, so "a/b:c" becomes "a_b_c".
     */
    private static final Pattern sFileNameProhibitedCharacters = Pattern.compile("\\/|\\\"|\\*|\\:|\\<|\\>|\\?|\\@|\\\\|\\||\\p{Cntrl}|\\r\\n");

    /**
     * Source of getFilesDir(), resources and the package name, and the key ResumeInfo stores
     * latest paths under.
     */
    private final Context mContext;

    /**
     * Does file I/O on the calling thread and re-extracts the standard HRTF on every construction;
     * a failure is only logged, so the object still works but the standard files may be absent.
     */
    AppDataFolder(Context context) {
        mContext = context;
        SiaResult result = generateStandardCoefFiles();
        if (result != SiaResult.SUCCESS) {
            Log.w(TAG, "Failed to generate standard HRTF files with valid config file.");
        }
    }

    void clearTmpFolder() {
        LogUtil.d(TAG, "clearTmpFolder");
        // Removes only direct entries of tmp; a non-empty subdirectory fails to delete and is just
        // logged.
        File tmpFolder = new File(mContext.getFilesDir(), TMP_FOLDER);
        if (!tmpFolder.isDirectory()) {
            return;
        }
        // File.list() returns null on an I/O error, which is treated like an empty folder.
        final String[] fileNames = tmpFolder.list();
        if (fileNames == null) {
            return;
        }
        for (final String fileName : fileNames) {
            final File file = new File(tmpFolder, fileName);
            if (!file.delete()) {
                LogUtil.d(TAG, "delete");
            }
        }
    }

    /**
     * Steps must run in this order: both folders exist, the raw BRIR is copied to tmp, its HRTF is
     * extracted and moved into coef, the tmp BRIR is removed, then a config is written only if
     * none exists yet.
     */
    private SiaResult generateStandardCoefFiles() {
        SiaResult result = SiaResult.SUCCESS;

        File tmpFolder = new File(mContext.getFilesDir(), TMP_FOLDER);
        // mkdirs() returns false when the folder already exists, so the exists() check separates
        // "already there" from a real failure.
        if (!tmpFolder.mkdirs() && !tmpFolder.exists()) {
            LogUtil.d(TAG, "failed to create folder " + tmpFolder);
            return SiaResult.CANNOT_WRITE;
        }

        File coefFolder = new File(mContext.getFilesDir(), COEF_FOLDER);
        if (!coefFolder.mkdirs() && !coefFolder.exists()) {
            LogUtil.d(TAG, "failed to create folder " + coefFolder);
            return SiaResult.CANNOT_WRITE;
        }

        Resources resources = mContext.getResources();
        int standardBrirId = resources.getIdentifier(
                STANDARD_BRIR_RESOURCE_NAME,
                STANDARD_BRIR_RESOURCE_TYPE,
                mContext.getPackageName());

        // getIdentifier returns 0 when no resource of that name and type is packaged.
        if (standardBrirId == 0) {
            Log.w(TAG, "Standard BRIR is not registered in application res/raw folder.");
            return SiaResult.STANDARD_BRIR_NOT_FOUND;
        }

        File standardBrirTmpFile = new File(tmpFolder, STANDARD_BRIR_FILENAME);
        // copyFile closes the resource stream itself, on both success and failure.
        boolean copied = copyFile(resources.openRawResource(standardBrirId),
                standardBrirTmpFile.getAbsolutePath());
        if (!copied) {
            Log.w(TAG, "Failed to copy standard BRIR file from res/raw folder to tmp folder.");
            return SiaResult.CANNOT_WRITE;
        }

        // isStandard selects the standard tmp BRIR name and the standard coef HRTF name; the
        // vendorId is ignored.
        result = moveHrtfFiles(true, null);
        if (result != SiaResult.SUCCESS) {
            Log.w(TAG, "Failed to extract and move standard HRTF files from a standard brir file.");
            return result;
        }

        // A failed delete is only logged and this result is then overwritten, so it never fails
        // construction.
        result = deleteTmpBrirFile(STANDARD_BRIR_FILENAME);
        if (result != SiaResult.SUCCESS) {
            Log.w(TAG, "Failed to delete tmp standard BRIR file from tmp directory.");
        }

        // An existing config is left alone, so a config pointing at a personalised HRTF survives
        // restarts.
        result = generateConfigFileIfNotFound(HRTF13_CONFIG, STANDARD_HRTF13_FILENAME, null);
        if (result != SiaResult.SUCCESS) {
            Log.w(TAG, "Failed to generate HRTF13 config file if not found.");
            return result;
        }
        return SiaResult.SUCCESS;
    }

    private SiaResult deleteTmpBrirFile(String fileName) {
        File tmpFolder = new File(mContext.getFilesDir(), TMP_FOLDER);
        File fileTmpBrir = new File(tmpFolder, fileName);
        LogUtil.d(TAG, "---------" + fileTmpBrir.getAbsolutePath());
        // A missing tmp file counts as success.
        if (fileTmpBrir.exists()) {
            if (!fileTmpBrir.delete()) {
                LogUtil.d(TAG, "delete BRIR failed");
                return SiaResult.CANNOT_WRITE;
            }
        }
        return SiaResult.SUCCESS;
    }

    private SiaResult generateConfigFileIfNotFound(String configFileName,
                                                   String plainHrtfFileName,
                                                   String plainBrirFileName) {
        File coefFolderFile = new File(mContext.getFilesDir(), COEF_FOLDER);
        File configFile = new File(coefFolderFile, configFileName);
        // Existing config wins; nothing is rewritten.
        if (configFile.exists()) {
            return SiaResult.SUCCESS;
        }

        SiaResult result = SiaResult.SUCCESS;
        // NOT_OPTIMIZED forces updateHrtfConfig into its plain branch, so the config lists the
        // plain names; here that is one line with the standard HRTF path if that file exists.
        result = updateHrtfConfig(SiaOptimizationState.NOT_OPTIMIZED,
                plainHrtfFileName, plainBrirFileName,
                configFileName, plainHrtfFileName, plainBrirFileName);
        if (result != SiaResult.SUCCESS) {
            LogUtil.d(TAG, "Failed to write config file with standard HRTF file path." + result);
            return result;
        }
        return SiaResult.SUCCESS;
    }

    @SuppressWarnings("WeakerAccess")
    public static boolean copyFile(InputStream i, String to) {
        // try-with-resources closes both streams even when reading or writing throws, and any
        // exception, including failure to open the destination, yields false.
        try (InputStream in = i; FileOutputStream fo = new FileOutputStream(to)) {
            byte[] buffer = new byte[1444];
            int readCount = 0;
            while ((readCount = in.read(buffer)) != -1) {
                fo.write(buffer, 0, readCount);
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Returns false if the source cannot be opened. The stream is closed again in finally after
     * copyFile has already closed it; a second close is a no-op for FileInputStream.
     */
    static boolean copyFile(File fromFile, File toFile) {
        boolean result = false;
        FileInputStream fileInputStream = null;
        try {
            // A missing source leaves result false without attempting the copy.
            fileInputStream = new FileInputStream(fromFile.getAbsolutePath());
            result = copyFile(fileInputStream, toFile.getAbsolutePath());
        } catch (FileNotFoundException e) {
            // Nothing to do.
        } finally {
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException e) {
                // Nothing to do.
            }
        }
        return result;
    }

    SiaResult moveHrtfFiles(boolean isStandard, String vendorId) {
        LogUtil.d(TAG, "moveHrtfFiles");

        SiaResult result = SiaResult.SUCCESS;

        File tmpFolder = new File(mContext.getFilesDir(), TMP_FOLDER);
        File coefFolder = new File(mContext.getFilesDir(), COEF_FOLDER);

        if (!coefFolder.mkdirs() && !coefFolder.exists()) {
            LogUtil.d(TAG, "failed to create folder " + coefFolder);
            return SiaResult.CANNOT_WRITE;
        }

        // Vendor case: vendorId "acme" gives "acme.hrtf13.hki", null gives
        // "com.draratro.360ra.hrtf13.hki".
        String hrtf13FileName = getHrtf13FileName(vendorId);
        File tmpBrirFile = new File(tmpFolder, BRIR_FILENAME);
        if (isStandard) {
            tmpBrirFile = new File(tmpFolder, STANDARD_BRIR_FILENAME);
            hrtf13FileName = STANDARD_HRTF13_FILENAME;
        }

        // extractBrir returns SUCCESS when the tmp BRIR is absent, and writes the tmp HRTF only
        // when the BRIR holds an "h13 " chunk with a positive size.
        result = extractBrir(tmpBrirFile, FILE_PREFIX + HRTF13_HKI);
        if (result != SiaResult.SUCCESS) {
            return result;
        }

        File tmpHrtfFile = new File(tmpFolder, FILE_PREFIX + HRTF13_HKI);
        // Must be read before moveFile renames the tmp HRTF away; it records whether this BRIR
        // actually yielded HRTF data.
        boolean hasBrir = tmpHrtfFile.exists();
        File coefHrtfFile = new File(coefFolder, hrtf13FileName);

        // When no HRTF was extracted, moveFile deletes any coef file of this name instead, so an
        // old vendor HRTF is not kept next to a BRIR that lacks one.
        result = moveFile(tmpHrtfFile, coefHrtfFile);
        if (result != SiaResult.SUCCESS) {
            return result;
        }
        // The standard HRTF only becomes the latest file when none is recorded yet, so startup
        // never displaces a personalised one. A vendor BRIR without HRTF data records the standard
        // HRTF path in coef instead.
        if (isStandard) {
            if (TextUtils.isEmpty(ResumeInfo.getLatestHrtf13File(mContext))) {
                ResumeInfo.setLatestHrtf13File(mContext, coefHrtfFile.getAbsolutePath());
            }
        } else if (hasBrir) {
            ResumeInfo.setLatestHrtf13File(mContext, coefHrtfFile.getAbsolutePath());
        } else {
            File coefStandardHrtfFile = new File(coefFolder, STANDARD_HRTF13_FILENAME);
            ResumeInfo.setLatestHrtf13File(mContext, coefStandardHrtfFile.getAbsolutePath());
        }
        return result;
    }

    String moveCpFile(String name, String vendorId) {
        // A null name returns null before any file is touched.
        if (name == null) {
            return null;
        }

        SiaResult result = SiaResult.SUCCESS;

        File tmpFolder = new File(mContext.getFilesDir(), TMP_FOLDER);
        File coefFolder = new File(mContext.getFilesDir(), COEF_FOLDER);

        if (!coefFolder.mkdirs() && !coefFolder.exists()) {
            LogUtil.d(TAG, "failed to create folder " + coefFolder);
            return null;
        }

        // Example: name "my:cp" with a null vendor gives "com.draratro.360ra.my_cp.ba".
        String cpFileName = getCpFileName(name, vendorId);
        File tmpCpTmpFile = new File(tmpFolder, CP_TMP_FILENAME);
        File coefCpFile = new File(coefFolder, cpFileName);

        // If no tmp CP file exists, moveFile deletes any coef file of this name and reports
        // success, so the name is still returned and recorded below.
        result = moveFile(tmpCpTmpFile, coefCpFile);
        if (result != SiaResult.SUCCESS) {
            return null;
        }

        // Recorded only after a successful move; every failure path returns null instead.
        ResumeInfo.setLatestCpFile(mContext, coefCpFile.getAbsolutePath());
        return cpFileName;
    }

    boolean isHrtfExists(String vendorId) {
        // Checks only the vendor-prefixed HRTF in coef, not the standard one.
        return isHrtf13Exists(vendorId);
    }

    void updateConfigFiles(SiaOptimizationState hrtfOptimizationState, SiaOptimizationState cpOptimizationState, String cpFileName, String vendorId) {
        SiaResult result;

        // HRTF
        String hrtf13FileName = getHrtf13FileName(vendorId);
        String brir13FileName = null;
        String plainHrtf13FileName = STANDARD_HRTF13_FILENAME;
        String plainBrir13FileName = null;
        // Results of both updates are only logged, and the CP update runs even when the HRTF
        // update fails.
        result = updateHrtfConfig(hrtfOptimizationState, hrtf13FileName, brir13FileName,
                HRTF13_CONFIG, plainHrtf13FileName, plainBrir13FileName);
        if (result != SiaResult.SUCCESS) {
            LogUtil.d(TAG, "updateHrtfConfig " + result);
        }

        // CP
        result = updateCpConfig(cpOptimizationState, cpFileName, CP_CONFIG);
        if (result != SiaResult.SUCCESS) {
            LogUtil.d(TAG, "updateCpConfig " + result);
        }
    }

    SiaResult deleteCpFile(String fileName) {
        // fileName is relative to coef; this deletes only the file and leaves the CP config and
        // ResumeInfo as they are.
        File coefFolder = new File(mContext.getFilesDir(), COEF_FOLDER);

        File coefCpFile = new File(coefFolder, fileName);
        // A missing file counts as success.
        if (coefCpFile.exists()) {
            if (!coefCpFile.delete()) {
                LogUtil.d(TAG, "delete failed");
                return SiaResult.CANNOT_WRITE;
            }
        }
        return SiaResult.SUCCESS;
    }

    private boolean isHrtf13Exists(String vendorId) {
        File coefFolder = new File(mContext.getFilesDir(), COEF_FOLDER);

        File coefHrtfFile = new File(coefFolder, getHrtf13FileName(vendorId));
        if (coefHrtfFile.exists()) {
            return true;
        }
        return false;
    }

    static SiaResult moveFile(File sourceFile, File destFile) {
        // Both paths lie under getFilesDir(), so the rename stays within app storage.
        if (sourceFile.exists()) {
            if (!sourceFile.renameTo(destFile)) {
                LogUtil.d(TAG, "renameTo failed");
                return SiaResult.CANNOT_WRITE;
            }
        } else {
            //noinspection ConstantConditions
            if (destFile.exists() && !destFile.delete()) {
                LogUtil.d(TAG, "delete failed");
                return SiaResult.CANNOT_WRITE;
            }
        }
        return SiaResult.SUCCESS;
    }

    /**
     * Expects "RIFF", a 4-byte little-endian size, "BRIR", then chunks of a 4-byte id, a 4-byte
     * little-endian size and that many data bytes. A missing source returns SUCCESS with nothing
     * written.
     */
    private SiaResult extractBrir(File srcBrirFile, String destHrtfFileName) {
        if (!srcBrirFile.exists()) {
            return SiaResult.SUCCESS;
        }

        SiaResult result = SiaResult.SUCCESS;

        byte[] id = new byte[4];

        RandomAccessFile file;
        try {
            file = new RandomAccessFile(srcBrirFile, "r");
        } catch (FileNotFoundException e) {
            return SiaResult.INVALID_DATA;
        }

        try {
            int bytes = file.read(id, 0, 4);
            if (bytes != id.length) {
                return SiaResult.INVALID_DATA;
            }
            if (!isMatch(id, "RIFF")) {
                return SiaResult.INVALID_DATA;
            }
            // The overall RIFF size is read only to step past it; its value is not used.
            readIntLE(file);

            bytes = file.read(id, 0, 4);
            if (bytes != id.length) {
                return SiaResult.INVALID_DATA;
            }
            if (!isMatch(id, "BRIR")) {
                return SiaResult.INVALID_DATA;
            }

            // Stops once fewer than 4 bytes can be read, which happens at end of file; trailing
            // bytes shorter than an id are ignored.
            for (bytes = file.read(id, 0, 4); bytes == 4; bytes = file.read(id, 0, 4)) {
                if (isMatch(id, "h13 ")) {
                    // saveHrtf consumes the size field and the chunk data, leaving the pointer at
                    // the next chunk id; a later "h13 " chunk with a positive size overwrites an
                    // earlier one's output.
                    result = saveHrtf(file, destHrtfFileName);
                    if (result != SiaResult.SUCCESS) {
                        // Any saveHrtf failure is reported as INVALID_DATA regardless of its own
                        // code.
                        return SiaResult.INVALID_DATA;
                    }
                } else {
                    // Any other chunk is skipped by its size, e.g. id "abcd" with size 10 skips 10
                    // bytes; a chunk cut short by end of file fails here.
                    int size = readIntLE(file);
                    if (file.skipBytes(size) < size) {
                        return SiaResult.INVALID_DATA;
                    }
                }
            }
        } catch (FileNotFoundException e) {
            return SiaResult.INVALID_DATA;
        } catch (IOException e) {
            // readIntLE throws IOException on a short read, which lands here as INVALID_DATA.
            return SiaResult.INVALID_DATA;
        } finally {
            try {
                // Closed on every path, including the early returns inside the try.
                file.close();
            } catch (IOException e) {
                // Nothing to do.
            }
        }

        return SiaResult.SUCCESS;
    }

    /**
     * Example: bytes 10 00 00 00 read as 16, because the buffer is switched to little-endian
     * before getInt.
     */
    private int readIntLE(RandomAccessFile file) throws IOException {
        byte[] buffer = new byte[INT32_SIZE];

        int bytes = file.read(buffer, 0, INT32_SIZE);
        if (bytes != INT32_SIZE) {
            throw new IOException();
        }

        ByteBuffer bb = ByteBuffer.wrap(buffer);
        bb.order(ByteOrder.LITTLE_ENDIAN);

        return bb.getInt();
    }

    private boolean isMatch(byte[] buf, String match) {
        // Compares only the first match.length() bytes; every id checked here is 4 ASCII
        // characters, the length of the id buffer.
        byte[] head = Arrays.copyOfRange(buf, 0, match.length());
        byte[] matchBytes = match.getBytes(Charset.forName("US-ASCII"));
        return Arrays.equals(head, matchBytes);
    }

    /**
     * Writes exactly the chunk's declared size to tmp/destHrtfFileName. Example: size 150000 is
     * read as 65536, 65536 and 18928 bytes.
     */
    private SiaResult saveHrtf(RandomAccessFile srcFile, String destHrtfFileName) {
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        byte[] buffer = new byte[BUFFER_SIZE];

        try {
            int sizeToDo = readIntLE(srcFile);
            // A zero or negative size returns SUCCESS without creating the file, so moveHrtfFiles
            // sees no HRTF for this chunk.
            if (sizeToDo <= 0) {
                return SiaResult.SUCCESS;
            }

            File tmpFolder = new File(mContext.getFilesDir(), TMP_FOLDER);
            File destHrtfFile = new File(tmpFolder, destHrtfFileName);

            fos = new FileOutputStream(destHrtfFile.getAbsolutePath());
            bos = new BufferedOutputStream(fos);

            int sizeDone = 0;
            while (sizeDone < sizeToDo) {
                int sizeToRead = Math.min(BUFFER_SIZE, sizeToDo - sizeDone);
                int sizeRead = srcFile.read(buffer, 0, sizeToRead);
                // Data ending before the declared size is reached gives INVALID_DATA, and the
                // caller does not move the partial file.
                if (sizeRead <= 0) {
                    return SiaResult.INVALID_DATA;
                }
                bos.write(buffer, 0, sizeRead);
                sizeDone += sizeRead;
            }

            bos.flush();
            fos.flush();
        } catch (FileNotFoundException e) {
            return SiaResult.INVALID_DATA;
        } catch (IOException e) {
            return SiaResult.INVALID_DATA;
        } finally {
            try {
                // bos.close() also closes fos; the second close is harmless.
                if (bos != null) {
                    bos.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                // Nothing to do.
            }
        }

        return SiaResult.SUCCESS;
    }

    /**
     * All names are relative to coef and may be null. If both primary names are null nothing is
     * written; if OPTIMIZATION_ENABLED and a primary file exists the primary paths are written;
     * otherwise the plain paths are written when any plain name is given. The config is
     * overwritten, HRTF line first, BRIR line second.
     */
    private SiaResult updateHrtfConfig(SiaOptimizationState optimizationState,
                                       String hrtfFileName,
                                       String brirFileName,
                                       String configFileName,
                                       String plainHrtfFileName,
                                       String plainBrirFileName) {
        File coefFolder = new File(mContext.getFilesDir(), COEF_FOLDER);
        File configFile = new File(coefFolder, configFileName);

        File hrtfFile = null;
        if (hrtfFileName != null) {
            hrtfFile = new File(coefFolder, hrtfFileName);
        }
        File brirFile = null;
        if (brirFileName != null) {
            brirFile = new File(coefFolder, brirFileName);
        }
        File plainHrtfFile = null;
        if (plainHrtfFileName != null) {
            plainHrtfFile = new File(coefFolder, plainHrtfFileName);
        }
        File plainBrirFile = null;
        if (plainBrirFileName != null) {
            plainBrirFile = new File(coefFolder, plainBrirFileName);
        }

        // Leaves any existing config untouched when there is no primary file to describe.
        if ((hrtfFileName == null) && (brirFileName == null)) {
            return SiaResult.SUCCESS;
        }

        boolean isFound = false;
        if (hrtfFileName != null) {
            isFound = hrtfFile.exists();
        }
        if (brirFileName != null) {
            isFound |= brirFile.exists();
        }

        if ((optimizationState == SiaOptimizationState.OPTIMIZATION_ENABLED)
                && (isFound)) {
            try {
                // The catch covers opening the file and choosing the encoding; PrintWriter reports
                // write errors only through checkError.
                PrintWriter writer = new PrintWriter(new BufferedWriter(
                        new OutputStreamWriter(new FileOutputStream(configFile), "UTF-8")));
                writeFilePath(writer, hrtfFile);
                writeFilePath(writer, brirFile);
                writer.close();
            } catch (IOException e) {
                return SiaResult.CANNOT_WRITE;
            }
            String name;
            if (hrtfFile != null) {
                // Logged name drops the extension, e.g. "acme.hrtf13.hki" becomes "acme.hrtf13".
                name = hrtfFileName.substring(0, hrtfFileName.lastIndexOf('.'));
            } else {
                name = brirFileName.substring(0, brirFileName.lastIndexOf('.'));
            }
            Log.i(TAG, "HRTF config: " + name);
            return SiaResult.SUCCESS;
        } else {
            // With no plain names either, the existing config is kept and SUCCESS returned.
            if ((plainHrtfFileName != null) || (plainBrirFileName != null)) {
                try {
                    PrintWriter writer = new PrintWriter(new BufferedWriter(
                            new OutputStreamWriter(new FileOutputStream(configFile), "UTF-8")));
                    writeFilePath(writer, plainHrtfFile);
                    writeFilePath(writer, plainBrirFile);
                    writer.close();
                } catch (IOException e) {
                    return SiaResult.CANNOT_WRITE;
                }
                String name;
                if (plainHrtfFile != null) {
                    name = plainHrtfFileName.substring(0, plainHrtfFileName.lastIndexOf('.'));
                } else {
                    name = plainBrirFileName.substring(0, plainBrirFileName.lastIndexOf('.'));
                }
                Log.i(TAG, "HRTF config: " + name);
            }
            return SiaResult.SUCCESS;
        }
    }

    /**
     * The CP config exists only while optimization is enabled and the named CP file is in coef;
     * every other case deletes it.
     */
    private SiaResult updateCpConfig(SiaOptimizationState optimizationState,
                                     String cpFileName,
                                     String configFileName) {
        File coefFolder = new File(mContext.getFilesDir(), COEF_FOLDER);
        File configFile = new File(coefFolder, configFileName);
        if (cpFileName == null) {
            return deleteConfig(configFile);
        }

        File cpFile = new File(coefFolder, cpFileName);

        if ((optimizationState != SiaOptimizationState.OPTIMIZATION_ENABLED)
                || (!cpFile.exists())) {
            return deleteConfig(configFile);
        }

        try {
            PrintWriter writer = new PrintWriter(new BufferedWriter(
                    new OutputStreamWriter(new FileOutputStream(configFile), "UTF-8")));
            // The config holds a single relative path line for the CP file.
            writeFilePath(writer, cpFile);
            writer.close();
        } catch (IOException e) {
            return SiaResult.CANNOT_WRITE;
        }
        // Logged name drops the ".ba" suffix, e.g. "acme.my_cp.ba" becomes "acme.my_cp".
        String fileName = cpFileName.substring(0, cpFileName.lastIndexOf('.'));
        Log.i(TAG, "CP config: " + fileName);

        return SiaResult.SUCCESS;
    }

    private void writeFilePath(PrintWriter writer, File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Paths are written relative to the parent of getFilesDir(). For example,
        // ".../files/com.draratro.immersive-audio/coef/x.hki" is written as
        // "files/com.draratro.immersive-audio/coef/x.hki". Missing files write no line at all.
        String rootDirPath = new File(mContext.getFilesDir(), "").getParent() + File.separator;
        String absFilePath = file.getAbsolutePath();
        String relFilePath = absFilePath;
        // A file outside the app data directory is written with its absolute path.
        if (absFilePath.startsWith(rootDirPath)) {
            relFilePath = absFilePath.substring(rootDirPath.length());
        }
        writer.println(relFilePath);
    }

    private SiaResult deleteConfig(File file) {
        // A missing config counts as success.
        if (file.exists()) {
            if (!file.delete()) {
                LogUtil.d(TAG, "delete failed");
                return SiaResult.CANNOT_WRITE;
            }
        }
        return SiaResult.SUCCESS;
    }

    static String getHrtf13FileName(String vendorId) {
        // Example: vendor "acme" gives "acme.hrtf13.hki"; null or "" gives
        // "com.draratro.360ra.hrtf13.hki".
        return getVendorFilePrefix(vendorId) + HRTF13_HKI;
    }

    private static String getCpFileName(String name, String vendorId) {
        // The CP name is sanitised with the same pattern as the vendor, so "x/y" becomes "x_y"
        // before the prefix and ".ba" are added.
        String fileName = sFileNameProhibitedCharacters.matcher(name).replaceAll("_");
        return getVendorFilePrefix(vendorId) + fileName + CP_SUFFIX;
    }

    private static String getVendorFilePrefix(String vendorId) {
        String vendorFilePrefix;
        // A vendorId of "com.draratro.360ra" yields the same prefix as the default, so its files
        // share names with default files.
        if (!TextUtils.isEmpty(vendorId)) {
            vendorFilePrefix = sFileNameProhibitedCharacters.matcher(vendorId).replaceAll("_") + ".";
        } else {
            vendorFilePrefix = FILE_PREFIX;
        }
        return vendorFilePrefix;
    }
}
