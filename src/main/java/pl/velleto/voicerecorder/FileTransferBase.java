package pl.velleto.voicerecorder;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import pl.velleto.voicerecorder.enums.ECmd;
import pl.velleto.voicerecorder.enums.ETransferEngineType;
import pl.velleto.voicerecorder.enums.ETransferFileMode;
import pl.velleto.voicerecorder.interfaces.IFileTransferClientListener;
import pl.velleto.voicerecorder.interfaces.IFileTransferReceiverClientListener;
import pl.velleto.voicerecorder.models.BodyFileInfo;
import pl.velleto.voicerecorder.models.Device;
import pl.velleto.voicerecorder.models.HostInfo;
import pl.velleto.voicerecorder.models.PacketData;
import pl.velleto.voicerecorder.tools.FileUtils;
import pl.velleto.voicerecorder.tools.L;

/**
 * Base class for file transfer engines
 */
public class FileTransferBase {

    /**
     * Put in front of an incoming file name when a file with that name already exists and
     * overwriting is off.
     */
    static final String FILE_PREFIX_FOR_EXISTED_FILE = "1_";    // to avoid to override file exists in the folder
    static final int HDR_OFFSET_CMD = 0; // Command
    static final int HDR_OFFSET_FILESLEN = 1; // Length of files to be transmitted in total
    static final int HDR_OFFSET_FILECURR = 2; // Current file pointer
    static final int HDR_OFFSET_ACK = 3; // Confirmation information
    static final int HDR_OFFSET_CONFIRMED_CMD = 4; // Command of confirmation
    static final int HDR_OFFSET_CONFIRMED_ACK = 5; // Confirmed Ack
    /**
     * Big-endian: the high byte is at 6 and the low byte at 7, read by convert2Bytes2Short.
     */
    static final int HDR_OFFSET_BODYSIZE = 6; // Body size, 2 bytes (high, low)
    static final int BODY_OFFSET = 8; // Body starts right after the header
    static final int HEADER_SIZE = 8; // Header length in bytes

    /**
     * The file count and index are sent as single signed bytes, so 127 is the most that fits.
     */
    static final int MAX_FILES_TO_SENT_NUMBER = 127;    // max is Byte.MAX_VALUE 127 files

    static final boolean OVERWRITE_EXISTEDFILE = true;


    public final static String EXTRA_DATA_KEY__PORT = "port";
    public final static String EXTRA_DATA_KEY__ENGINE_NAME = "engine_name";


    Device localDevice;
    HostInfo remoteHostInfo; // external data
    HostInfo localHostInfo;

    /**
     * Must stay below Short.MAX_VALUE because the body size is sent as a signed 16-bit value.
     */
    int packetSize4SendingFile; // cannot be greather than short.MAX_VALUE!
    String engineName;

    boolean isTransferringFileNow = false;


    Context context;

    OutputStream outputStream = null;
    InputStream inputStream = null;
    FileInputStream fileInputStream = null;
    FileOutputStream fileOutputStream = null;
    ETransferFileMode transferFileMode;

    boolean isTransferAborted;
    boolean isTransferCompleted;

    boolean isConnected;
    boolean isSendingNow;
    boolean isReceivingNow;
    byte ack;
    Gson gson = new GsonBuilder().create();
    PacketData.Header header;
    boolean overwriteFile = OVERWRITE_EXISTEDFILE;
    IFileTransferReceiverClientListener clientReceiverListener;
    IFileTransferClientListener clientListener;
    String[] params_fullFilePathArr;
    File dirForIncomingFiles;

    int files_length; // header byte at HDR_OFFSET_FILESLEN
    int curr_file_count; // header byte at HDR_OFFSET_FILECURR
    String curr_file_name;
    String curr_file_path;
    long curr_file_size;

    ETransferEngineType eTransferEngineType;


    public FileTransferBase(Context context, int packetSize4SendingFile, String engineName) {
        this.context = context;
        this.packetSize4SendingFile = packetSize4SendingFile;
        this.engineName = engineName;
    }

    int getCmdFromHeader(byte[] data) {
        // Header bytes are signed, so values of 128 and up come back negative.
        return data[HDR_OFFSET_CMD];
    }

    int getFilesLengthFromHeader(byte[] data) {
        return data[HDR_OFFSET_FILESLEN];
    }

    int getCurrFileCounterFromHeader(byte[] data) {
        return data[HDR_OFFSET_FILECURR];
    }

    /**
     * Sizes of 32768 and up come out negative, because the combined value is a signed short.
     */
    int getBodySizeFromHeader(byte[] data) {
        return convert2Bytes2Short(data[HDR_OFFSET_BODYSIZE], data[HDR_OFFSET_BODYSIZE + 1]);
    }

    /**
     * Reads one whole packet into the buffer and returns its length, or -1 at the end of the
     * stream. The header's body size counts only for the packets that carry a body (HELLO, STFT,
     * TRANS and the confirmation of HELLO); the others keep stale size bytes. So a packet split
     * across reads comes in whole, and a packet right behind it stays in the stream.
     */
    int readPacket(InputStream in, byte[] buffer) throws IOException {
        if (!readFully(in, buffer, 0, HEADER_SIZE))
            return -1;
        int cmd = getCmdFromHeader(buffer);
        boolean hasBody = cmd == ECmd.CMD_HELLO.code || cmd == ECmd.CMD_STFT.code || cmd == ECmd.CMD_TRANS.code
                || (cmd == ECmd.CMD_CONFIRM.code && buffer[HDR_OFFSET_CONFIRMED_CMD] == ECmd.CMD_HELLO.code);
        int bodySize = hasBody ? getBodySizeFromHeader(buffer) : 0;
        return readFully(in, buffer, BODY_OFFSET, bodySize) ? HEADER_SIZE + bodySize : -1;
    }

    private static boolean readFully(InputStream in, byte[] buffer, int offset, int length) throws IOException {
        for (int n; length > 0; offset += n, length -= n)
            if ((n = in.read(buffer, offset, length)) < 0)
                return false;
        return true;
    }


    /**
     * combines two bytes (high byte first, then low byte) into a short
     */
    public static short convert2Bytes2Short(byte b1, byte b2) {
        // b2 is masked so its sign does not fill the high byte; for example 0x01 and 0xF4 give
        // 500.
        return (short) ((b1 << 8) | (b2 & 0xFF));
    }



    void Ld(String text) {
        L.d(this.engineName, text);
    }

    void Le(String text, String tag) {
        // The tag argument is ignored and an empty tag is logged.
        L.e("", text);

    }

    public static String getFileMime(String key, String defaultVal) {
        try {
            File file = new File(key);
            String fileMime = FileUtils.getMimeType(file);
            if (fileMime != null) return fileMime;
            else return defaultVal;
        } catch (Exception e) {
            // Returns an empty string on error rather than defaultVal.
            return "";
        }
    }

    public static boolean isFileExistOnDisc(String fullFilePath) {
        try {
            File file = new File(fullFilePath);
            return file.exists();   // true = file exists

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static long getFileSizeFromPath(String fullFilePath) {
        try {
            long fileSize = 0;
            File file = new File(fullFilePath);

            if (file.exists()) fileSize = file.length();

            return fileSize;

        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Method to extract file name from the full file path name
     */

    public static String getFileNameFromFilePath(String fullFilePath) {
        if (fullFilePath == null || fullFilePath.length() == 0) return null;

        // Returns null for a bare name with no separator, not the name itself.
        int filenamePos = fullFilePath.lastIndexOf(File.separator);
        if (filenamePos == -1) {
            return null;        // error - if there is no file name in the path
        } else {

            return fullFilePath.substring(filenamePos + 1);
        }
    }

    void clearSendingBuffer(byte[] buffer) {
        Arrays.fill(buffer, (byte) 0);
    }

    /**
     * Post-increment: returns the current value and then adds one, wrapping from 127 to -128.
     */
    byte nextAck() {
        return this.ack++;
    }

    byte getAck() {
        return this.ack;
    }

    void zeroAck() {
        this.ack = 0;
    }


    //created based on the current file
    void createHeader(byte cmd, byte[] header, int bodySize) {
        createHeader(cmd, header, (short) bodySize, (byte) ECmd.CMD_NONE.code, (byte) 0);
    }

    void createHeader(byte cmd, byte[] header) {
        createHeader(cmd, header, (short) -1, (byte) ECmd.CMD_NONE.code, (byte) 0);
    }


    void createConfirmationHeader(byte cmd, byte[] header, short bodySize, byte confirmedCmd, byte confirmedAck) {
        createHeader(cmd, header, bodySize, confirmedCmd, confirmedAck);
    }

    /**
     * The ack advances once per header; the PacketData header and the byte array carry the same
     * value.
     */
    synchronized void createHeader(byte cmd, byte[] header, short bodySize, byte confirmedCmd, byte confirmedAck) {
        PacketData pd = new PacketData();
        this.header = pd.header;
        this.header.cmd = cmd;
        this.header.Ecmd = ECmd.getEnumForNumber(cmd);
        this.header.filesLength = files_length;
        this.header.currFileCounter = curr_file_count;
        this.header.ack = nextAck();
        this.header.confirmedCmd = confirmedCmd;
        this.header.confirmedAck = confirmedAck;

        header[HDR_OFFSET_CMD] = cmd;
        header[HDR_OFFSET_FILESLEN] = (byte) files_length;
        header[HDR_OFFSET_FILECURR] = (byte) curr_file_count;
        header[HDR_OFFSET_ACK] = this.header.ack;
        header[HDR_OFFSET_CONFIRMED_CMD] = confirmedCmd;
        header[HDR_OFFSET_CONFIRMED_ACK] = confirmedAck;

        // Zero or negative sizes, including the -1 passed by the two-argument overload, leave the
        // size bytes untouched; clearSendingBuffer must run first or stale values remain.
        if (bodySize > 0) {
            convertShort2Bytes(bodySize, header, HDR_OFFSET_BODYSIZE, HDR_OFFSET_BODYSIZE + 1);
        }
    }

    /**
     * convert the short value to 2 bytes
     * @param value     -    the short value to split
     * @param array     -    the byte array that will store the converted two bytes
     * @param firstIdx  -    the high byte will be stored at this index
     * @param secondIdx -    the low byte will be stored at this index
     */
    public static void convertShort2Bytes(short value, byte[] array, int firstIdx, int secondIdx) {
        // Inverse of convert2Bytes2Short; 500 becomes 0x01 at firstIdx and 0xF4 at secondIdx.
        array[firstIdx] = (byte) ((value >>> 8) & 0xFF);
        array[secondIdx] = (byte) (value & 0xFF);
    }

    /**
     * create BodyPart JSON string to send base class
     */
    synchronized String createBodyPart_helloData() {
        return gson.toJson(this.localHostInfo); // convert HostInfo to JSON
    }

    /**
     * create BodyPart JSON string to send Server/Client
     */
    synchronized String createBodyPart_fileInfoData(String fullFilePath, long fileSize) {
        BodyFileInfo bodyFileInfo = new BodyFileInfo();
        bodyFileInfo.fileName = fullFilePath;
        bodyFileInfo.fileSize = fileSize;
        // The full path is sent as the file name, and audio/mpeg is used when the type is unknown.
        bodyFileInfo.fileMime = FileTransferBase.getFileMime(fullFilePath, "audio/mpeg");   // default when the type is unknown
        return gson.toJson(bodyFileInfo); // convert BodyFileInfo to JSON
    }

    /**
     * parse JSON value to Data  Object if present
     */
    synchronized HostInfo getBodyPart_helloData(byte[] data, PacketData.Header header) {
        HostInfo hostInfo = null;
        // Rejects a negative size or a body that would run past the buffer, so new String cannot
        // throw an index error; the result is then null.
        if (!isBodyInBounds(data, header.bodyPartSize)) {
            return hostInfo;
        }
        try {
            String jsonData = new String(data, BODY_OFFSET, header.bodyPartSize, "UTF-8");
            // Gson returns null for empty JSON and throws JsonSyntaxException for malformed JSON;
            // that exception is not caught here.
            hostInfo = gson.fromJson(jsonData, HostInfo.class);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return hostInfo;
    }

    /**
     * parse JSON value to Data  Object if present
     */
    synchronized BodyFileInfo getBodyPart_transferFileStart(byte[] data, PacketData.Header header) {
        BodyFileInfo bodyFileInfo = null;
        if (!isBodyInBounds(data, header.bodyPartSize)) {
            return bodyFileInfo;
        }
        try {
            String jsonData = new String(data, BODY_OFFSET, header.bodyPartSize, "UTF-8");
            bodyFileInfo = gson.fromJson(jsonData, BodyFileInfo.class);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bodyFileInfo;
    }


    /**
     * checks that a body of the given size fits in the packet after the header
     */
    private static boolean isBodyInBounds(byte[] data, int bodySize) {
        return data != null && bodySize >= 0 && bodySize <= data.length - BODY_OFFSET;
    }


    /**
     * copy short field text String body to Socket array of bytes
     *
     * @param text
     * @param target - array of bytes
     * @return short size of text
     */
    synchronized short copyTextBodyToBytesArray(String text, byte[] target) {
        try {
            byte[] textAsBytes = text.getBytes("UTF-8");

            // A body over 32767 bytes wraps to a negative size; arraycopy also throws if the body
            // goes past the end of target.
            short size = (short) textAsBytes.length;

            System.arraycopy(textAsBytes, 0, target, BODY_OFFSET, textAsBytes.length);

            convertShort2Bytes(size, target, HDR_OFFSET_BODYSIZE, HDR_OFFSET_BODYSIZE + 1);

            return size;

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return -1;
        }
    }


    /**
     * method prepares The Data Object based on the data was read from the socket
     * not for parce Packet - PasketData but only header - get cmd and bodySize
     */
    synchronized PacketData parseBytesReadFromSocket(byte[] readBuffer) {
        // Only the header is parsed, and the ack byte at offset 3 is not copied; callers pass the
        // buffer to the body getters to read the JSON.
        PacketData packetData = new PacketData();

        packetData.header.cmd = readBuffer[HDR_OFFSET_CMD];
        packetData.header.Ecmd = ECmd.getEnumForNumber(packetData.header.cmd);
        packetData.header.filesLength = readBuffer[HDR_OFFSET_FILESLEN];
        packetData.header.currFileCounter = readBuffer[HDR_OFFSET_FILECURR];
        packetData.header.confirmedCmd = readBuffer[HDR_OFFSET_CONFIRMED_CMD];
        packetData.header.confirmedAck = readBuffer[HDR_OFFSET_CONFIRMED_ACK];
        packetData.header.bodyPartSize = convert2Bytes2Short(readBuffer[HDR_OFFSET_BODYSIZE], readBuffer[HDR_OFFSET_BODYSIZE + 1]);
        return packetData;
    }

    public int setPreferablePacketSize(int preferablePacketSize) {
        // Values outside 1024 to 32766 are ignored; the size now in use is returned either way.
        if ((preferablePacketSize >= 1024) && (preferablePacketSize < Short.MAX_VALUE)) {
            packetSize4SendingFile = preferablePacketSize;
        }
        return this.packetSize4SendingFile;
    }

}
