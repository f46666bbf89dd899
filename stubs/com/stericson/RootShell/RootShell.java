/*
 * Stand-in for com.stericson.RootShell.RootShell, which no registry serves. It makes the same
 * check on the device it runs on: open a root shell with the device's "su" (looked for where
 * Android keeps it, not on the host's PATH), run "id" in it, and see whether the shell runs as
 * uid 0.
 */
package com.stericson.RootShell;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Root access on the device. */
public class RootShell {
    /** How long the root shell may take to answer, e.g. while a superuser app asks the user. */
    private static final long SHELL_TIMEOUT_MS = 25000;
    private static final int RETRIES = 3;
    /** Where a rooted Android device keeps its su binary. */
    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su", "/system/sbin/su"};

    private RootShell() {
    }

    /**
     * True when a root shell can be opened and runs as uid 0. A missing "su", a refusal or a shell
     * that does not answer in time count as no access; opening the shell is tried three times.
     */
    public static boolean isAccessGiven() {
        for (int attempt = 0; attempt < RETRIES; attempt++) {
            List<String> output;
            try {
                output = runInRootShell("id");
            } catch (IOException e) {
                continue;
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
            for (String line : output) {
                if (line.toLowerCase().contains("uid=0")) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    private static List<String> runInRootShell(String command)
            throws IOException, InterruptedException {
        String su = null;
        for (String path : SU_PATHS) {
            if (new java.io.File(path).canExecute()) {
                su = path;
                break;
            }
        }
        if (su == null) {
            throw new IOException("No su on the device");
        }
        Process shell = new ProcessBuilder(su).redirectErrorStream(true).start();
        try {
            OutputStream in = shell.getOutputStream();
            in.write((command + "\nexit\n").getBytes(StandardCharsets.UTF_8));
            in.flush();
            in.close();
            if (!shell.waitFor(SHELL_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                throw new IOException("The root shell did not answer in time");
            }
            List<String> lines = new ArrayList<>();
            BufferedReader out = new BufferedReader(
                    new InputStreamReader(shell.getInputStream(), StandardCharsets.UTF_8));
            for (String line = out.readLine(); line != null; line = out.readLine()) {
                lines.add(line);
            }
            return lines;
        } finally {
            shell.destroy();
        }
    }
}
