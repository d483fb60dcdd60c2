import band.Band;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import expo.modules.kotlin.HostRejection;
import expo.modules.kotlin.ModuleHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.selbemex.agendaband.AgendaBandModule;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * The example: plays the app's part. The module is created through the Expo host stand-in with the band
 * stand-in in range (not connected); the script (-Dexample.script, default examples/session.txt) is run
 * line by line and every result, rejection and event is printed. The script format is in README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class AgendaBandExample {

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private final Map<String, CompletableFuture<Object>> started = new HashMap<>();

    @Test
    public void run() throws Exception {
        Path script = Path.of(System.getProperty("example.script", "examples/session.txt"));
        Band band = Band.install();
        ModuleHost host = new ModuleHost(RuntimeEnvironment.getApplication(),
                (name, body) -> print("event    " + name + " " + GSON.toJson(body)));
        host.create(new AgendaBandModule());
        print("script   " + script);
        for (String line : Files.readAllLines(script)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] words = line.split("\\s+", 3);
            switch (words[0]) {
                case "band" -> {
                    String[] parts = line.split("\\s+");
                    band.on(parts[1].equals("*") ? "" : parts[1], Arrays.copyOfRange(parts, 2, parts.length));
                }
                case "push" -> band.push(words[1]);
                case "sync" -> band.pushSync(words[1]);
                // a call prints its result or rejection and goes on either way
                case "call" -> start(host, "call     ", words[1], args(words)).exceptionally(e -> null)
                        .get(120, TimeUnit.SECONDS);
                case "start" -> started.put(words[1], start(host, "start    ", words[1], args(words)));
                case "await" -> started.get(words[1]).get(120, TimeUnit.SECONDS);
                case "sleep" -> Thread.sleep(Long.parseLong(words[1]));
                default -> throw new IllegalArgumentException("unknown script line: " + line);
            }
        }
        host.destroy();
    }

    private static String args(String[] words) {
        String cache = RuntimeEnvironment.getApplication().getCacheDir().toURI().toString().replaceAll("/$", "");
        return (words.length > 2 ? words[2] : "[]").replace("{cache}", cache);
    }

    /** Calls the function and prints what it settles with, once it does. */
    private static CompletableFuture<Object> start(ModuleHost host, String verb, String function, String json) {
        print(verb + function + " " + json);
        return host.call(function, GSON.fromJson(json, Object[].class)).whenComplete((result, error) -> {
            if (error == null) {
                print("result   " + function + " " + GSON.toJson(result));
            } else {
                HostRejection rejection = (HostRejection) error;
                print("rejected " + function + " " + rejection.getCode() + ": " + rejection.getMessage());
            }
        });
    }

    private static synchronized void print(String line) {
        System.out.println(line);
    }
}
