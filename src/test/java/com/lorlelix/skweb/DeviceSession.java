/*
 * Runs the app as a hand-driven device session inside a JUnit test. main hands this class to
 * JUnitCore, and the class-level setup starts StubServer before run launches a Device. run reads
 * standard input line by line and turns each command into a Device call. After each handled
 * command it reports intents the app sent outside itself, then prints the screen. It ends when
 * input runs out, on quit, or once the app has no activity left.
 */
package com.lorlelix.skweb;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The start command: boots the app on Robolectric (the stand-in server first, then the Application
 * from the manifest, then the launcher activity) and takes a device's taps and typing from standard
 * input: tap <id name or visible text>, drag <id name or visible text> <dx> <dy>, type <id name> <text>,
 * back, wait <seconds>, screen, quit, on a common phone's screen. After each command it prints the
 * screen and saves its picture under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp", shadows = Device.Surface.class)
public class DeviceSession {

    /**
     * The exit status is 0 only when the JUnit run succeeded, so an error that escapes the session
     * gives status 1.
     */
    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(DeviceSession.class).wasSuccessful() ? 0 : 1);
    }

    /** The stand-in server runs before the Application starts, as the servers would. */
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void run() throws Exception {
        Device device = new Device().launch();
        System.out.println(device.screen());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            // The split stops at three parts so that type keeps everything after the id, spaces
            // included, as its text.
            String[] words = line.trim().split("\\s+", 3);
            // Drag uses an unlimited split: the last two words are dx and dy, and the words
            // between the command and them join back into the target, so a target text may contain
            // spaces.
            String[] drag = line.trim().split("\\s+");
            try {
                switch (words[0]) {
                    // substring(4) drops the word tap, and the rest, spaces kept, is the target. A
                    // bare "tap" makes substring throw, and the catch below reports that.
                    case "tap": device.tap(line.trim().substring(4).trim()); break;
                    case "drag": device.drag(String.join(" ", java.util.Arrays.copyOfRange(drag, 1, drag.length - 2)),
                            Float.parseFloat(drag[drag.length - 2]), Float.parseFloat(drag[drag.length - 1])); break;
                    // A type command with no text types the empty string.
                    case "type": device.type(words[1], words.length > 2 ? words[2] : ""); break;
                    case "back": device.back(); break;
                    case "wait": device.waitFor(Double.parseDouble(words[1])); break;
                    case "screen": break;
                    case "quit": return;
                    // Inside the switch, continue moves to the next input line, so blank lines and
                    // unknown commands skip the screen printing below.
                    case "": continue;
                    default: System.out.println("commands: tap <id|text>, drag <id|text> <dx> <dy>, type <id> <text>, back, wait <s>, screen, quit"); continue;
                }
            } catch (RuntimeException e) {
                // A failing command, such as an unknown target, a bad number or a missing
                // argument, prints its message, and the screen is still printed after it.
                System.out.println("! " + e.getMessage());
            }
            // Intents the app sent to other apps during this command are printed once and then
            // cleared, so they never repeat on the next command.
            for (android.content.Intent intent : device.outside) System.out.println("(opened outside the app: " + intent + ")");
            device.outside.clear();
            System.out.println(device.activity() == null ? "(the app has closed)" : device.screen());
            // With no activity left the app has closed, for example after back on its first
            // screen, and the session ends.
            if (device.activity() == null) return;
        }
    }
}
