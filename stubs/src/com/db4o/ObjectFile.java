// Stand-in for db4o (com.db4o): the file format of the store, written and read field by field.
package com.db4o;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Writes the stored objects as a tree of values: strings, boxed primitives, arrays, collections,
 * maps, enums and app objects (class name plus field name and value for each field). An object
 * met a second time is written as a reference, so shared objects stay shared. Platform objects
 * that are Serializable go through Java serialization; other platform objects are left out.
 * Reading needs no constructor: app objects are made with their no-argument constructor if they
 * have one, otherwise allocated bare, and then get their fields back.
 */
final class ObjectFile {

	private static final int MAGIC = 0x44423453;
	private static final int NULL = 0, REF = 1, STRING = 2, BOXED = 3, ARRAY = 4, COLLECTION = 5,
			MAP = 6, ENUM = 7, OBJECT = 8, SERIALIZED = 9;

	private final IdentityHashMap<Object, Integer> written = new IdentityHashMap<Object, Integer>();
	private final List<Object> read = new ArrayList<Object>();
	private final ClassLoader loader = ObjectFile.class.getClassLoader();

	private ObjectFile() {
	}

	/** Writes the objects to the file (through a temporary file, so a crash leaves the old one). */
	static void write(File file, List<Object> objects) throws IOException {
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		File tmp = new File(file.getPath() + ".tmp");
		DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)));
		try {
			ObjectFile format = new ObjectFile();
			out.writeInt(MAGIC);
			out.writeInt(objects.size());
			for (Object obj : objects) {
				format.writeValue(out, obj);
			}
		} finally {
			out.close();
		}
		if (!tmp.renameTo(file)) {
			file.delete();
			if (!tmp.renameTo(file)) {
				throw new IOException("Cannot write " + file);
			}
		}
	}

	/** Reads back the objects of a file written by write; objects of vanished classes are dropped. */
	static List<Object> read(File file) throws IOException {
		DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
		try {
			if (in.readInt() != MAGIC) {
				throw new IOException("Not an object store file: " + file);
			}
			ObjectFile format = new ObjectFile();
			int count = in.readInt();
			List<Object> objects = new ArrayList<Object>(count);
			IdentityHashMap<Object, Boolean> seen = new IdentityHashMap<Object, Boolean>();
			for (int i = 0; i < count; i++) {
				Object obj = format.readValue(in);
				if (obj != null && seen.put(obj, Boolean.TRUE) == null) {
					objects.add(obj);
				}
			}
			return objects;
		} finally {
			in.close();
		}
	}

	private void remember(Object obj) {
		written.put(obj, written.size());
	}

	private void writeValue(DataOutputStream out, Object v) throws IOException {
		if (v == null) {
			out.writeByte(NULL);
			return;
		}
		if (v instanceof String) {
			out.writeByte(STRING);
			writeString(out, (String) v);
			return;
		}
		if (v instanceof Number || v instanceof Boolean || v instanceof Character) {
			if (writeBoxed(out, v)) {
				return;
			}
		}
		if (v instanceof Enum) {
			out.writeByte(ENUM);
			writeString(out, ((Enum<?>) v).getDeclaringClass().getName());
			writeString(out, ((Enum<?>) v).name());
			return;
		}
		Integer ref = written.get(v);
		if (ref != null) {
			out.writeByte(REF);
			out.writeInt(ref);
			return;
		}
		Class<?> c = v.getClass();
		if (c.isArray()) {
			remember(v);
			out.writeByte(ARRAY);
			writeString(out, c.getName());
			int n = Array.getLength(v);
			out.writeInt(n);
			for (int i = 0; i < n; i++) {
				writeValue(out, Array.get(v, i));
			}
		} else if (v instanceof Collection && Fields.isPlatform(c)) {
			remember(v);
			out.writeByte(COLLECTION);
			writeString(out, c.getName());
			Object[] items = ((Collection<?>) v).toArray();
			out.writeInt(items.length);
			for (Object item : items) {
				writeValue(out, item);
			}
		} else if (v instanceof Map && Fields.isPlatform(c)) {
			remember(v);
			out.writeByte(MAP);
			writeString(out, c.getName());
			Object[] entries = ((Map<?, ?>) v).entrySet().toArray();
			out.writeInt(entries.length);
			for (Object entry : entries) {
				writeValue(out, ((Map.Entry<?, ?>) entry).getKey());
				writeValue(out, ((Map.Entry<?, ?>) entry).getValue());
			}
		} else if (Fields.isPlatform(c)) {
			// Platform objects that are Serializable are stored here as Java serialization bytes,
			// whereas db4o persists objects with its own reflection-based format and does not use
			// Java serialization.
			if (v instanceof Serializable) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				ObjectOutputStream oos = new ObjectOutputStream(bytes);
				oos.writeObject(v);
				oos.close();
				remember(v);
				out.writeByte(SERIALIZED);
				out.writeInt(bytes.size());
				bytes.writeTo(out);
			} else {
				// A platform object that is not Serializable is written as null, so its field
				// reads back as null after the store is reopened; db4o stores objects without
				// requiring them to be Serializable.
				out.writeByte(NULL);
			}
		} else {
			remember(v);
			out.writeByte(OBJECT);
			writeString(out, c.getName());
			List<Field> fields = Fields.of(c);
			out.writeInt(fields.size());
			for (Field f : fields) {
				writeString(out, f.getName());
				try {
					writeValue(out, f.get(v));
				} catch (IllegalAccessException e) {
					out.writeByte(NULL);
				}
			}
		}
	}

	private boolean writeBoxed(DataOutputStream out, Object v) throws IOException {
		char kind;
		if (v instanceof Integer) {
			kind = 'I';
		} else if (v instanceof Long) {
			kind = 'J';
		} else if (v instanceof Double) {
			kind = 'D';
		} else if (v instanceof Float) {
			kind = 'F';
		} else if (v instanceof Short) {
			kind = 'S';
		} else if (v instanceof Byte) {
			kind = 'B';
		} else if (v instanceof Character) {
			kind = 'C';
		} else if (v instanceof Boolean) {
			kind = 'Z';
		} else {
			return false;
		}
		out.writeByte(BOXED);
		out.writeByte(kind);
		switch (kind) {
		case 'I': out.writeInt((Integer) v); break;
		case 'J': out.writeLong((Long) v); break;
		case 'D': out.writeDouble((Double) v); break;
		case 'F': out.writeFloat((Float) v); break;
		case 'S': out.writeShort((Short) v); break;
		case 'B': out.writeByte((Byte) v); break;
		case 'C': out.writeChar((Character) v); break;
		default: out.writeBoolean((Boolean) v); break;
		}
		return true;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private Object readValue(DataInputStream in) throws IOException {
		int tag = in.readByte();
		switch (tag) {
		case NULL:
			return null;
		case REF:
			return read.get(in.readInt());
		case STRING:
			return readString(in);
		case BOXED:
			return readBoxed(in);
		case ENUM: {
			Class c = load(readString(in));
			String name = readString(in);
			try {
				return c == null ? null : Enum.valueOf(c, name);
			} catch (IllegalArgumentException e) {
				return null;
			}
		}
		case ARRAY: {
			Class<?> c = load(readString(in));
			int n = in.readInt();
			Object array = c == null ? null : Array.newInstance(c.getComponentType(), n);
			read.add(array);
			for (int i = 0; i < n; i++) {
				Object item = readValue(in);
				try {
					if (array != null) {
						Array.set(array, i, item);
					}
				} catch (IllegalArgumentException e) {
					// element type changed
				}
			}
			return array;
		}
		case COLLECTION: {
			String name = readString(in);
			Collection<Object> collection = (Collection<Object>) newPlatform(name,
					name.contains("Set") ? new LinkedHashSet<Object>() : new ArrayList<Object>());
			read.add(collection);
			int n = in.readInt();
			for (int i = 0; i < n; i++) {
				collection.add(readValue(in));
			}
			return collection;
		}
		case MAP: {
			Map<Object, Object> map = (Map<Object, Object>) newPlatform(readString(in),
					new LinkedHashMap<Object, Object>());
			read.add(map);
			int n = in.readInt();
			for (int i = 0; i < n; i++) {
				Object key = readValue(in);
				map.put(key, readValue(in));
			}
			return map;
		}
		case SERIALIZED: {
			byte[] bytes = new byte[in.readInt()];
			in.readFully(bytes);
			Object obj;
			try {
				obj = new ObjectInputStream(new ByteArrayInputStream(bytes)).readObject();
			} catch (Exception e) {
				obj = null;
			}
			read.add(obj);
			return obj;
		}
		case OBJECT: {
			Class<?> c = load(readString(in));
			Object obj = c == null ? null : allocate(c);
			read.add(obj);
			int n = in.readInt();
			for (int i = 0; i < n; i++) {
				String name = readString(in);
				Object value = readValue(in);
				if (obj != null) {
					Fields.set(obj, name, value);
				}
			}
			return obj;
		}
		default:
			throw new IOException("Damaged object store file (tag " + tag + ")");
		}
	}

	private Object readBoxed(DataInputStream in) throws IOException {
		switch (in.readByte()) {
		case 'I': return in.readInt();
		case 'J': return in.readLong();
		case 'D': return in.readDouble();
		case 'F': return in.readFloat();
		case 'S': return in.readShort();
		case 'B': return in.readByte();
		case 'C': return in.readChar();
		default: return in.readBoolean();
		}
	}

	private Class<?> load(String name) {
		try {
			return Class.forName(name, false, loader);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	/** A new empty collection or map of the named class, or the fallback if it has no plain constructor. */
	private Object newPlatform(String name, Object fallback) {
		try {
			Class<?> c = load(name);
			return c == null ? fallback : c.getConstructor().newInstance();
		} catch (Exception e) {
			return fallback;
		}
	}

	/** An instance of an app class, through its no-argument constructor or, lacking one, bare. */
	private static Object allocate(Class<?> c) {
		try {
			Constructor<?> constructor = c.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (Exception e) {
			// no usable no-argument constructor
		}
		try {
			Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
			Field theUnsafe = unsafeClass.getDeclaredField("theUnsafe");
			theUnsafe.setAccessible(true);
			Object unsafe = theUnsafe.get(null);
			return unsafeClass.getMethod("allocateInstance", Class.class).invoke(unsafe, c);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static void writeString(DataOutputStream out, String s) throws IOException {
		byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
		out.writeInt(bytes.length);
		out.write(bytes);
	}

	private static String readString(DataInputStream in) throws IOException {
		byte[] bytes = new byte[in.readInt()];
		in.readFully(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}
}
