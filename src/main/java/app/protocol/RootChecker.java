/*
 * Runs one of a fixed set of external commands and returns its standard output as a list of lines.
 * The single command asks /system/xbin/which for su, so a non-empty result holds the path of an su
 * binary. Returns null when the process cannot be started, and an empty or partial list if nothing
 * is printed or reading fails.
 */
package app.protocol;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import app.core.common.util.IOUtils;

public class RootChecker {

    public enum ShellCommand {
        check_su_binary(new String[]{"/system/xbin/which", "su"});


        String[] args;

        ShellCommand(String[] args) {
            this.args = args;
        }
    }


    public ArrayList execute(ShellCommand cmd) {
        ArrayList<String> output = new ArrayList<String>();

        Process process = null;
        try {
            // The array form of exec passes the arguments directly without a shell, so no quoting
            // or expansion applies.
            process = Runtime.getRuntime().exec(cmd.args);
        } catch (Exception e) {
            return null;
        }

        BufferedWriter osw = new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));
        BufferedReader input = new BufferedReader(new InputStreamReader(process.getInputStream()));

        String line;
        try {
            while ((line = input.readLine()) != null) {
                output.add(line);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Runs whether or not reading failed. The stdin writer is never written to, and the
            // error stream is closed unread before the process is destroyed.
            IOUtils.closeQuietly(osw);
            IOUtils.closeQuietly(input);
            IOUtils.closeQuietly(process.getErrorStream());
            process.destroy();
        }
        return output;
    }
}
