/*
 * Checks that a driver pack joins its files into a class path and loads classes from its folder,
 * handing out one Class per name and throwing ClassNotFoundException for names it lacks.
 */
package com.alvino.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * JdbcDriverPack: the class loader over the files of one driver folder.
 */
class JdbcDriverPackTest {

	@TempDir
	File dir;

	@Test
	void provideClassLoadsOnceFromThePackFiles() throws Exception {
		// a class found only in the pack: an empty public class PackProbe
		DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir, "PackProbe.class")));
		out.writeInt(0xCAFEBABE);
		out.writeInt(52);
		out.writeShort(5);
		out.writeByte(7);
		out.writeShort(2);
		out.writeByte(1);
		out.writeUTF("PackProbe");
		out.writeByte(7);
		out.writeShort(4);
		out.writeByte(1);
		out.writeUTF("java/lang/Object");
		out.writeShort(0x21);
		out.writeShort(1);
		out.writeShort(3);
		out.writeLong(0);
		// Closed before the pack opens the folder, so all bytes are on disk.
		out.close();
		// This jar is never created; only its path goes into the class path, after the folder's,
		// in the order given.
		File other = new File(dir, "none.jar");
		JdbcDriverPack pack = new JdbcDriverPack(dir, "informix", "vendor", "4.50", new File[] { dir, other });
		assertEquals(dir.getAbsolutePath() + File.pathSeparator + other.getAbsolutePath(), pack.getClassPath());
		Class c = pack.provideClass("PackProbe");
		assertEquals("PackProbe", c.getName());
		// The second request returns the first Class object instead of defining the name again.
		assertSame(c, pack.provideClass("PackProbe"));
		try {
			pack.provideClass("NoSuchClass");
			fail("loaded a missing class");
		} catch (ClassNotFoundException e) {
		}
	}
}
