/*
 * Shared base of the protocol.* classes. Each class owns one module (0x12A1 to 0x12BD, see the
 * classes) and one command per method: 0xAAxx for a method without arguments (a query), 0xABxx
 * for one with arguments (a setting). A request is one frame
 * [module hi][module lo][cmd hi][cmd lo][len][value] (no length byte when there is no value);
 * the band answers with the same module and command, [module][cmd][len][value]. A query returns
 * Response(100000, value bytes), a setting Response(100000, value[0] == 1); the code stays 408
 * when no reply came.
 *
 * Values: ints (any number) 4 bytes big-endian, booleans 1 byte, Strings [len][UTF-8], byte[] as
 * they are, Lists [count] and then each element; beans without members add nothing.
 *
 * File push (methods taking FileService.Callback): the setting frame with the other arguments,
 * and once the band accepts it (value 1) the file goes through FileTransferManager.sendFiles.
 *
 * File pull (methods taking FileService.MultiCallback), on the transfer thread:
 *   app  [mod][cmd][len][args]             band [mod][cmd][len][n]{[size32][nameLen][name]}*n
 *        -> onFound(names)
 *   for each file: onStart(name) gives the target file, then
 *   app  [mod][AA F0][len][nameLen][name]  band [mod][AA F0][seq][chunk] ... seq 00 first, then
 *                                               any but FD; [mod][AA F0][FD] ends the file
 *        -> onProgress(name, bytes so far, size) per chunk; the file is written at the end.
 *   After the last file onCompleted(its path) ("" when there was none). A list or a chunk that
 *   does not come within 5 s gives onFail(408, ...).
 */
package protocol;

import com.yc.nadalsdk.bean.Response;
import com.yc.nadalsdk.bean.file.SyncFileRequest;
import com.yc.nadalsdk.listener.FileService;
import com.yc.nadalsdk.utils.open.CountDownLatchUtil;

import command.CommandSender;
import transfer.FileTransferManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public abstract class BaseProtocol {

    public static final int PULL = 0xAAF0;

    public static final Map<Integer, BaseProtocol> modules = new ConcurrentHashMap<>();

    /**
     * Runs the Future-returning transfers one after another.
     */
    public static final ExecutorService transfers = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "protocol-transfer");
        thread.setDaemon(true);
        return thread;
    });

    public final int module;
    // the frames received per command, each taken by the request that waits for it
    public final Map<Integer, BlockingQueue<byte[]>> inbox = new ConcurrentHashMap<>();

    public BaseProtocol(int module) {
        this.module = module;
        modules.put(module, this);
    }

    /**
     * BleDataDispatcher hands over the frames of modules it does not know; false when the module
     * is none of these classes'.
     */
    public static boolean dispatch(byte[] data) {
        BaseProtocol protocol = data.length < 4 ? null : modules.get(((data[0] & 0xFF) << 8) | (data[1] & 0xFF));
        if (protocol == null) {
            return false;
        }
        protocol.onDataReceived(data);
        return true;
    }

    public void onDataReceived(byte[] data) {
        inbox(((data[2] & 0xFF) << 8) | (data[3] & 0xFF)).offer(data);
    }

    public final BlockingQueue<byte[]> inbox(int cmd) {
        return inbox.computeIfAbsent(cmd, k -> new LinkedBlockingQueue<>());
    }

    /**
     * Sends the frame and waits for the reply with the same command; its value, or null.
     */
    public final byte[] request(int cmd, byte[] value) {
        BlockingQueue<byte[]> replies = inbox(cmd);
        replies.clear();
        CommandSender.getInstance().sendCommand(frame(cmd, value));
        byte[] reply;
        try {
            reply = replies.poll(CountDownLatchUtil.DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            reply = null;
        }
        return reply == null ? null : Arrays.copyOfRange(reply, Math.min(5, reply.length), reply.length);
    }

    public final byte[] frame(int cmd, byte[] value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(module >> 8);
        out.write(module);
        out.write(cmd >> 8);
        out.write(cmd);
        if (value.length > 0) {
            out.write(value.length);
            out.write(value, 0, value.length);
        }
        return out.toByteArray();
    }

    public static byte[] encode(Object... args) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object arg : args) {
            put(out, arg);
        }
        return out.toByteArray();
    }

    public static void put(ByteArrayOutputStream out, Object arg) {
        if (arg instanceof Boolean) {
            out.write((Boolean) arg ? 1 : 0);
        } else if (arg instanceof Number) {
            out.write(ByteBuffer.allocate(4).putInt(((Number) arg).intValue()).array(), 0, 4);
        } else if (arg instanceof String) {
            byte[] text = ((String) arg).getBytes(StandardCharsets.UTF_8);
            out.write(text.length);
            out.write(text, 0, text.length);
        } else if (arg instanceof byte[]) {
            out.write((byte[]) arg, 0, ((byte[]) arg).length);
        } else if (arg instanceof List) {
            out.write(((List) arg).size());
            for (Object element : (List) arg) {
                put(out, element);
            }
        }
    }

    public final Response query(int cmd, Object... args) {
        byte[] value = request(cmd, encode(args));
        return new Response(value == null ? 408 : 100000, value);
    }

    public final Response set(int cmd, Object... args) {
        byte[] value = request(cmd, encode(args));
        return new Response(value == null ? 408 : 100000, value != null && value.length > 0 && value[0] == 1);
    }

    public final Response push(int cmd, Object[] args, File file, FileService.Callback callback) {
        Response accepted = set(cmd, args);
        if (!Boolean.TRUE.equals(accepted.getData())) {
            return accepted;
        }
        SyncFileRequest request = new SyncFileRequest();
        request.setFile(file);
        request.setFileName(file.getName());
        List<SyncFileRequest> requests = new ArrayList<>();
        requests.add(request);
        return FileTransferManager.getInstance().sendFiles(requests, callback);
    }

    public static Future later(Callable<Response> call) {
        return transfers.submit(call);
    }

    public final Future pull(int cmd, Object[] args, FileService.MultiCallback callback) {
        return later(() -> {
            byte[] list = request(cmd, encode(args));
            if (list == null) {
                callback.onFail(408, new Throwable("no file list"));
                return new Response(408);
            }
            ByteBuffer in = ByteBuffer.wrap(list);
            String[] names = new String[in.get() & 0xFF];
            int[] sizes = new int[names.length];
            for (int i = 0; i < names.length; i++) {
                sizes[i] = in.getInt();
                byte[] name = new byte[in.get() & 0xFF];
                in.get(name);
                names[i] = new String(name, StandardCharsets.UTF_8);
            }
            callback.onFound(names);
            String output = "";
            BlockingQueue<byte[]> pulled = inbox(PULL);
            for (int i = 0; i < names.length; i++) {
                File target = callback.onStart(names[i]);
                pulled.clear();
                CommandSender.getInstance().sendCommand(frame(PULL, encode(names[i])));
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                byte[] chunk;
                while ((chunk = pulled.poll(CountDownLatchUtil.DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)) != null && (chunk[4] & 0xFF) != 0xFD) {
                    data.write(chunk, 5, chunk.length - 5);
                    callback.onProgress(names[i], data.size(), sizes[i]);
                }
                if (chunk == null) {
                    callback.onFail(408, new Throwable("no data for " + names[i]));
                    return new Response(408);
                }
                Files.write(target.toPath(), data.toByteArray());
                output = target.getAbsolutePath();
            }
            callback.onCompleted(output);
            return new Response(100000);
        });
    }
}
