/*
 * Wraps the app's default SharedPreferences file in static helpers that read, write, remove and
 * clear values. The typed get and put choose the SharedPreferences getter or putter from the
 * runtime type of the default or value passed in. setObject and the two getObject methods store
 * any object as Base64 text of its Java serialization form under a String key. Each write ends in
 * commit, so it reaches storage before the call returns; two methods act on a caller-supplied
 * SharedPreferences instead of the default file.
 */
package com.normelor.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.util.Map;

public class PreferencesUtil {
    private PreferencesUtil() {
    }

    public static boolean containsKey(Context context, String key) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.contains(key);
    }

    public static Map<String, ?> getAll(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getAll();
    }

    /**
     * The class of defaultObject picks the getter, so get(ctx, "count", 0) calls getInt and
     * returns an Integer. A default of any other type, or null, returns null without reading. The
     * stored value must have the default's type, since SharedPreferences throws ClassCastException
     * on a mismatch.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = getSharedPreferences(context);
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else
            return null;
    }

    /**
     * Mirrors get: String, Integer, Boolean, Float and Long go to their typed putters. Any other
     * object is saved as its toString() text, so it reads back only as a String. Each branch opens
     * a fresh editor and commits one key.
     */
    public static void put(Context context, String key, Object object) {
        if (object instanceof String) {
            getEditor(context).putString(key, (String) object).commit();
        } else if (object instanceof Integer) {
            getEditor(context).putInt(key, (Integer) object).commit();
        } else if (object instanceof Boolean) {
            getEditor(context).putBoolean(key, (Boolean) object).commit();
        } else if (object instanceof Float) {
            getEditor(context).putFloat(key, (Float) object).commit();
        } else if (object instanceof Long) {
            getEditor(context).putLong(key, (Long) object).commit();
        } else {
            getEditor(context).putString(key, object.toString()).commit();
        }
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static Editor getEditor(Context context) {
        return getSharedPreferences(context).edit();
    }

    /**
     * Clears the preferences passed in, not the default file.
     */
    public static void clearPreference(Context context,
                                       final SharedPreferences preferences) {
        // The context argument is not read; edit, clear and commit all act on the passed-in
        // preferences.
        final Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }

    public static boolean removeKey(Context context,
                                    final SharedPreferences preferences, String key) {
        Editor editor = preferences.edit();
        editor.remove(key);
        editor.commit();
        // The result of commit is dropped, and the method returns true in every case.
        return true;
    }


    /**
     * 保存Object，但是不是直接保存进SP，而是先进内存中，变字符串，再转存进SP
     */
    public static void setObject(Context context, String key, Object object) {
        SharedPreferences sp = getSharedPreferences(context);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream out = null;
        try {
            // writeObject needs the object and everything it references to be Serializable.
            // Otherwise it throws NotSerializableException, an IOException that the catch prints,
            // and nothing is stored.
            out = new ObjectOutputStream(baos);
            out.writeObject(object);
            // The serialized bytes become Base64 text so putString can hold them; getObject
            // decodes them with the same DEFAULT flag.
            String objectVal = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, objectVal);
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.safeClose(baos);
            IOUtils.safeClose(out);
        }
    }

    /**
     * 取出字符串，变回对象
     */
    public static Object getObject(Context context, String key) {
        Object object = null;
        ObjectInputStream ois = null;
        try {
            // Any failure to read or deserialize is caught and printed, and null is returned. This
            // includes a key that holds no object written by setObject.
            String words = getSharedPreferences(context).getString(key, "");
            byte[] wordBytes = Base64.decode(words.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(wordBytes);
            ois = new ObjectInputStream(bais);
            // The object is rebuilt only if its class is on the classpath with a matching
            // serialVersionUID. Otherwise ClassNotFoundException or InvalidClassException lands in
            // the catches.
            object = ois.readObject();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (OptionalDataException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.safeClose(ois);
        }
        return object;
    }

    /**
     * 获取存贮的Object对象
     */
    public static <T> T getObject(Context context, String key, Class<T> clazz) {
        SharedPreferences userPref = getSharedPreferences(context);
        T retObj = null;
        // Unlike the two-argument getObject, an absent key skips decoding and returns null
        // directly.
        if (userPref.contains(key)) {
            byte[] buf = Base64.decode(userPref.getString(key, null),
                    Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(buf);
            ObjectInputStream ois = null;
            try {
                ois = new ObjectInputStream(bais);
                Object object = ois.readObject();
                // Under erasure this cast does not check the type, so a stored object of another
                // class fails only where the caller uses it as T.
                retObj = ((T) object);
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } finally {
                IOUtils.safeClose(bais);
                IOUtils.safeClose(ois);
            }
        }
        return retObj;
    }

    /**
     * Unlike the overload that takes a SharedPreferences, this clears every key in the default
     * file.
     */
    public static void clearPreference(Context context) {
        final Editor editor = getEditor(context);
        editor.clear();
        editor.commit();
    }


}
