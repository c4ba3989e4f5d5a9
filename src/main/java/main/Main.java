/*
 * Replaces one block of text in the init.rc under boot_PORT/rmdisk with another. main first reads
 * the block to find (the #XiaomiCamera.rc patch) into originalCamera and the block to insert (the
 * #PortCamera.rc patch) into portCamera. It then rewrites init.rc in place, with every exact
 * occurrence of the first block swapped for the second. Both reads must run before replaceCamera,
 * because it works only through these shared static strings.
 */
package main;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;

public class Main {
	/**
	 * This is the parent of the jar or classes directory the code was loaded from, so every path
	 * below depends on where the code sits, not on the launch directory.
	 */
	public static final String workDir = new File(URI.create(
			Main.class.getProtectionDomain().getCodeSource().getLocation()
					.toString())).getParent();
	/**
	 * Each read appends to these fields, so a second call duplicates their contents.
	 */
	public static String originalCamera = "";
	public static String portCamera = "";
	public static String readinitrc = "";
	public static String initrc = workDir + "/boot_PORT/rmdisk/init.rc";
	public static String xiaomirc = workDir
			+ "/../../repositories/patches/main/boot/camera/#XiaomiCamera.rc";
	public static String camerarc = workDir
			+ "/../../repositories/patches/main/boot/camera/#PortCamera.rc";

	public static void main(String[] args) throws IOException {
		System.out.println("WorkDir: " + workDir);
		System.out.println("Read Xiaomi Camera");
		readXiaomiCamera();
		System.out.println("Read Port Camera");
		readPortCamera();
		System.out.println("Read Init.rc");
		System.out.println("Write new Camera");
		replaceCamera();
		System.out.println("ALL DONE");
	}

	public static void readXiaomiCamera() throws UnsupportedEncodingException,
			IOException {
		File file = new File(xiaomirc);
		try (BufferedReader br = new BufferedReader(new InputStreamReader(
				new FileInputStream(file), "UTF-8"))) {
			String line = "";
			while ((line = br.readLine()) != null) {
				// Every line gets "\n" appended, even the last one, so the block matches in
				// replaceCamera only because init.rc is rebuilt the same way.
				originalCamera = originalCamera + line + "\n";
			}
		}
		System.out.println(originalCamera);
		System.out.println("Read Xiaomi Camera Succes");
	}

	public static void readPortCamera() throws UnsupportedEncodingException,
			IOException {
		File file = new File(camerarc);
		try (BufferedReader br = new BufferedReader(new InputStreamReader(
				new FileInputStream(file), "UTF-8"))) {
			String line = "";
			while ((line = br.readLine()) != null) {
				portCamera = portCamera + line + "\n";
			}
		}
		System.out.println(portCamera);
		System.out.println("Read Port Camera Succes");
	}

	public static void replaceCamera() throws IOException {
		// FileReader decodes with the platform default charset, while the two patch files are read
		// as UTF-8.
		FileReader fr = new FileReader(new File(initrc));
		String s;
		String totalStr = "";

		try (BufferedReader br = new BufferedReader(fr)) {
			while ((s = br.readLine()) != null) {
				totalStr += s + "\n";
			}
			// If the block does not appear verbatim, init.rc is written back unchanged apart from
			// its line endings, which become "\n".
			totalStr = totalStr.replace(originalCamera, portCamera);
			FileWriter fw = new FileWriter(new File(initrc));
			fw.write(totalStr);
			fw.close();
		}
	}

}
