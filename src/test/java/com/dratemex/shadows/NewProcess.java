package com.dratemex.shadows;

import android.os.AsyncTask;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Host part for Robolectric: each test starts as a new app process would. Robolectric keeps one
 * sandbox (one loading of the app's classes) for all the tests of a JVM and gives each test a new
 * application, files and preferences, but the static fields of the app's classes would keep what an
 * earlier test left there (the db4o store open on that test's file, singletons, flags). Before each
 * test's application is made, every static field of the app and its libraries (the main classes)
 * gets back the value the class's own initializer gives it (a final map, its entries), run afresh in
 * a copy of the class.
 * Registered in META-INF/services.
 */
public final class NewProcess implements TestEnvironmentLifecyclePlugin {

	@Override
	@SuppressWarnings("unchecked")
	public void onSetupApplicationState() {
		ClassLoader sandbox = NewProcess.class.getClassLoader();
		try {
			// the last test's background tasks end in its own process first
			Field running = AsyncTask.SERIAL_EXECUTOR.getClass().getDeclaredField("mActive");
			running.setAccessible(true);
			for (int i = 0; i < 200 && running.get(AsyncTask.SERIAL_EXECUTOR) != null; i++) {
				Thread.sleep(25);
			}
			Path classes = Paths.get(sandbox.getResource("com/dratemex/LetsApplication.class").toURI()).getParent().getParent().getParent();
			List<Path> files;
			try (Stream<Path> all = Files.walk(classes)) {
				files = all.filter(f -> f.toString().endsWith(".class")).collect(Collectors.toList());
			}
			for (Path file : files) {
				String name = classes.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
				Class<?> type = Class.forName(name, false, sandbox);
				Class<?> fresh = null;
				for (Field field : type.getDeclaredFields()) {
					int m = field.getModifiers();
					boolean map = Modifier.isFinal(m) && Map.class.isAssignableFrom(field.getType());
					if (Modifier.isStatic(m) && (!Modifier.isFinal(m) || map) && !field.isSynthetic()) {
						fresh = fresh != null ? fresh : copy(name, Files.readAllBytes(file), sandbox);
						Field initial = fresh.getDeclaredField(field.getName());
						initial.setAccessible(true);
						field.setAccessible(true);
						if (map) {
							// a final map (a cache such as FileProvider's) gets back its initial entries
							((Map<Object, Object>) field.get(null)).clear();
							((Map<Object, Object>) field.get(null)).putAll((Map<?, ?>) initial.get(null));
						} else {
							field.set(null, initial.get(null));
						}
					}
				}
			}
			// the last test's threads that ran on may have taken its storage folder for this one
			ShadowEnvironment.reset();
		} catch (Exception e) {
			throw new IllegalStateException("could not start the app's process afresh", e);
		}
	}

	/** The class loaded once more, alone, and initialized: its static fields hold their initial values. */
	private static Class<?> copy(final String name, final byte[] bytes, ClassLoader parent) throws Exception {
		return Class.forName(name, true, new ClassLoader(parent) {
			@Override
			protected Class<?> loadClass(String n, boolean resolve) throws ClassNotFoundException {
				return n.equals(name) ? defineClass(n, bytes, 0, bytes.length) : super.loadClass(n, resolve);
			}
		});
	}
}
