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
        int waiting = 0; // "wait <ticks>": the next lines wait that many ticks, which pass at the game's pace
        while (true) {
            for (String line; waiting == 0 && (line = lines.poll()) != null; ) {
                if (line.strip().matches("wait \\d+")) waiting = Integer.parseInt(line.strip().substring(5));
                else if (line.equals(END) || !host.run(line)) {
                    host.stop();
                    System.exit(0);
                }
            }
            if (waiting > 0) waiting--;
            host.tick();
            // A late tick resets the schedule, so lost time is never made up, whereas the game's
            // server runs missed ticks back to back unless it falls over two seconds behind.
            next += TimeUnit.MILLISECONDS.toNanos(50);
            long sleep = next - System.nanoTime();
            if (sleep > 0) TimeUnit.NANOSECONDS.sleep(sleep);
            else next = System.nanoTime();
        }
    }
}
