package com.fenrenix.net.WebStation;

import com.fenrenix.nxwebstation.NXWebStation;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/** Test helper: starts the program as a user does and works its windows on the event thread. */
public class Gui {

  /**
   * Runs NXWebStation.main with the arguments and a fresh home folder (or the given one), waits for
   * its frame and closes the start message if one shows; returns the frame.
   */
  public static WebStationFrameTabbed start(File home, String... args) throws Exception {
    if (home == null)
      home = Files.createTempDirectory("wshome").toFile();
    // Set before main starts, so the program keeps its configuration in this folder.
    System.setProperty("user.home", home.getPath());
    // Clears windows left over from before, or frame() could return an old frame.
    closeAll();
    Thread t = new Thread(() -> NXWebStation.main(args), "main");
    // Daemon, so a main still held by a dialog cannot keep the JVM alive.
    t.setDaemon(true);
    t.start();
    waitFor(() -> frame() != null);
    // the start message about the configuration file holds main until it is closed
    long end = System.currentTimeMillis() + 20000;
    // Main runs until its start messages are closed. "onfiguration" matches both "Configuration"
    // and "configuration".
    while (t.isAlive()) {
      if (System.currentTimeMillis() > end)
        throw new AssertionError("the program did not start");
      for (Window w : Window.getWindows())
        if (w instanceof Dialog && w.isShowing() && "Alert".equals(((Dialog) w).getTitle())
            && texts((Dialog) w).contains("onfiguration")) {
          lastMessage = texts((Dialog) w);
          // Disposed on the event thread, like every other change to the windows.
          run(() -> w.dispose());
        }
      Thread.sleep(50);
    }
    return frame();
  }

  /** The labels of the last start message that start closed. */
  public static String lastMessage = "";

  /** The program's frame on show. */
  public static WebStationFrameTabbed frame() {
    for (java.awt.Frame f : java.awt.Frame.getFrames())
      if (f instanceof WebStationFrameTabbed && f.isShowing())
        return (WebStationFrameTabbed) f;
    return null;
  }

  /** The showing dialog with that title, or null. */
  public static Dialog dialog(String title) {
    for (Window w : Window.getWindows())
      if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle()))
        return (Dialog) w;
    return null;
  }

  /** The texts of every label in a window, joined by new lines. */
  public static String texts(Container c) {
    StringBuilder sb = new StringBuilder();
    for (Component k : c.getComponents()) {
      if (k instanceof JLabel)
        sb.append(((JLabel) k).getText().trim()).append('\n');
      if (k instanceof Container)
        sb.append(texts((Container) k));
    }
    return sb.toString();
  }

  /** The first component of the class under c whose text (for buttons) is text, or any if null. */
  public static <T extends Component> T find(Container c, Class<T> type, String text) {
    for (Component k : c.getComponents()) {
      // When text is given, only an AbstractButton with exactly that text matches.
      if (type.isInstance(k) && (text == null || k instanceof AbstractButton && text.equals(((AbstractButton) k).getText())))
        return type.cast(k);
      if (k instanceof Container) {
        T t = find((Container) k, type, text);
        if (t != null)
          return t;
      }
    }
    return null;
  }

  public static <T> T call(Callable<T> c) throws Exception {
    AtomicReference<T> r = new AtomicReference<>();
    AtomicReference<Exception> x = new AtomicReference<>();
    // invokeAndWait would wrap an exception from c. It is kept and rethrown as it is on the
    // caller. This must not be called from the event thread.
    SwingUtilities.invokeAndWait(() -> {
      try {
        r.set(c.call());
      } catch (Exception e) {
        x.set(e);
      }
    });
    if (x.get() != null)
      throw x.get();
    return r.get();
  }

  public static void run(Runnable r) throws Exception {
    call(() -> { r.run(); return null; });
  }

  /** Runs r on the event thread without waiting (for what opens a modal dialog). */
  public static void later(Runnable r) {
    SwingUtilities.invokeLater(r);
  }

  /** Types the text into the station as key presses; a new line is the Enter key. */
  public static void keys(WebStation ws, String text) throws Exception {
    for (char c : text.toCharArray())
      key(ws, c == '\n' ? KeyEvent.VK_ENTER : KeyEvent.getExtendedKeyCodeForChar(c), c, 0);
  }

  /** One key press on the station: pressed, then typed when it has a character. */
  public static void key(WebStation ws, int code, char c, int modifiers) throws Exception {
    run(() -> {
      long now = System.currentTimeMillis();
      ws.dispatchEvent(new KeyEvent(ws, KeyEvent.KEY_PRESSED, now, modifiers, code, c));
      // AWT requires KEY_TYPED to carry VK_UNDEFINED, and there is none for a key without a
      // character.
      if (c != KeyEvent.CHAR_UNDEFINED)
        ws.dispatchEvent(new KeyEvent(ws, KeyEvent.KEY_TYPED, now, modifiers, KeyEvent.VK_UNDEFINED, c));
      ws.dispatchEvent(new KeyEvent(ws, KeyEvent.KEY_RELEASED, now, modifiers, code, c));
    });
  }

  /** Waits up to ten seconds for the condition, checked on the event thread. */
  public static void waitFor(BooleanSupplier cond) throws Exception {
    long end = System.currentTimeMillis() + 10000;
    while (System.currentTimeMillis() < end) {
      // The condition is read on the event thread, so it sees Swing state as the GUI does.
      if (call(() -> cond.getAsBoolean()))
        return;
      Thread.sleep(50);
    }
    throw new AssertionError("condition not met in time");
  }

  /** Closes every station as a closed tab is, then every window. */
  public static void closeAll() throws Exception {
    run(() -> {
      // Every station is destroyed before any window is disposed.
      for (Window w : Window.getWindows())
        for (WebStation ws : stations(w))
          ws.destroy();
      for (Window w : Window.getWindows())
        w.dispose();
    });
  }

  static java.util.List<WebStation> stations(Container c) {
    java.util.List<WebStation> l = new java.util.ArrayList<>();
    for (Component k : c.getComponents()) {
      if (k instanceof WebStation)
        l.add((WebStation) k);
      // Recurses, so stations nested in tabs and panels are found too.
      if (k instanceof Container)
        l.addAll(stations((Container) k));
    }
    return l;
  }
}
