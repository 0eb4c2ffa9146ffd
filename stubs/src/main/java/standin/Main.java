// Stand-in for the Forge launcher's main: starts the host in the working folder and reads console lines.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class Main {
    private static final String END = "\0end";

    public static void main(String[] args) throws Exception {
        Host host = Host.start(Path.of("").toAbsolutePath(), args.length > 0 ? args[0] : "Dev");
        LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (Exception ignored) {
            }
            lines.add(END);
        }, "Console");
        reader.setDaemon(true);
        reader.start();
        long next = System.nanoTime();
        while (true) {
            for (String line; (line = lines.poll()) != null; ) {
                if (line.equals(END) || !host.run(line)) {
                    host.stop();
                    System.exit(0);
                }
            }
            host.tick();
            next += TimeUnit.MILLISECONDS.toNanos(50);
            long sleep = next - System.nanoTime();
            if (sleep > 0) TimeUnit.NANOSECONDS.sleep(sleep);
            else next = System.nanoTime();
        }
    }
}
