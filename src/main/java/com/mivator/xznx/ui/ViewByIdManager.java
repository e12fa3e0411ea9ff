/*
 * Fills a target object's View fields marked with ViewById or ViewByName by reflection, finding
 * each id in an Activity, View or Dialog. The first call for a class scans it and its
 * superclasses, injects what it finds and caches field-id pairs in a static map keyed by class
 * name; later calls only replay the cache. All work runs in one synchronized private method, which
 * also guards the map.
 */
package com.mivator.xznx.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 自动填充控件的类
 * 相当于传统的findViewById
 *
 */
public class ViewByIdManager {
	
	/**
	 * Keyed by the concrete class name; each list holds that class's annotated fields followed by
	 * those of its superclasses.
	 */
	private static HashMap<String, ArrayList<ViewAttribute>> ids = new HashMap<String, ArrayList<ViewAttribute>>();
	
	public static void parseIdClass(Class<?> id) {
		
	}
	
	/**
	 * 将某Activity所有含ViewById注释的控件填充, 支持多级父类嵌套填充
	 * @param activity 要填充的Activity
	 */
	public static void viewInject(Activity activity) {
		// The Activity is at once the object whose fields are set, the source of views and the
		// Context for resource lookup.
		viewInject(activity, activity, activity);
	}
	
	/**
	 * 此方法可以把byIdView中的控件注入到injectObj对象
	 * @param injectObj - 有ID注释的对象
	 * @param byIdView - 被有ID注释的View或Activity或Dialog所在的对象
	 * @param context
	 */
	public static void viewInject(Object injectObj, Object byIdView, Context context) {
		viewInject(null, injectObj, null, byIdView, context);
	}

	private synchronized static void viewInject(ArrayList<ViewAttribute> parentCache, 
			Object injectObj, Class<?> parent, Object byIdView, Context context) {
		
		Resources resources = context.getResources();
		String defPackage = context.getPackageName();
		
        // parent is non-null only on recursive calls, which scan a superclass's fields but still
        // write into injectObj.
        Class<?> targetClass = parent != null ? parent : injectObj.getClass();
        ArrayList<ViewAttribute> cache = ids.get(targetClass.getName());
        
        if(cache != null) {
        	// A cached list holds every annotated field, found on the first pass or not, so a
        	// later layout that has the view still gets it.
        	viewCacheInject(cache, injectObj, byIdView);
        	// A superclass cached on its own still adds its fields to the subclass's list.
        	if(parentCache != null) parentCache.addAll(cache);
        }
        else {
        	// On recursion the child's list is reused, so superclass entries are appended to it
        	// instead of getting a list of their own.
        	final ArrayList<ViewAttribute> attrs = parentCache != null ? parentCache : new ArrayList<ViewAttribute>();
        	
            final Field[] fields = targetClass.getDeclaredFields();
            
            ViewAttribute attr = null;
            
            for (Field field : fields) {
            	View view = null;
            	attr = null;
            	
            	int modifier = field.getModifiers();
            	
            	if((modifier & Modifier.STATIC) == Modifier.STATIC
            			|| (modifier & Modifier.FINAL) == Modifier.FINAL) continue;
            	
            	if(View.class.isAssignableFrom(field.getType())) {
	                // A field carrying both annotations is handled by ViewById only, since the
	                // name branch is an else.
	                if (field.isAnnotationPresent(ViewById.class)) {
	                    final ViewById viewById = field.getAnnotation(ViewById.class);
	                    if(viewById.value() == 0) continue;
	                    attr = new ViewAttribute(field, viewById.value());
	                    view = findViewById(byIdView, viewById.value());
	                } 
	                else if(field.isAnnotationPresent(ViewByName.class)) {
	                	final ViewByName byName = field.getAnnotation(ViewByName.class);
	                	if(byName.value() == null) continue;
	                	// getIdentifier looks the name up as an id resource in the app's package
	                	// and returns 0 when no such id exists.
	                	attr = new ViewAttribute(field,
	                			resources.getIdentifier(byName.value(), "id", defPackage));
	                	view = findViewById(byIdView, attr.id);
	                }
	                
	                // A view missing from this layout leaves the field untouched; setAccessible
	                // lets private fields be written, and failures are only printed.
	                if(view != null) {
	                	try {
							field.setAccessible(true);
							field.set(injectObj, view);
						} catch (Exception e) {
							e.printStackTrace();
						}
	                }
	                // Cached whether or not this layout has the view.
	                if(attr != null) attrs.add(attr);
            	}
            }
            
            final Class<?> superClass = targetClass.getSuperclass();
            // Recursion stops at Object or Activity; for B extends A extends Activity, B's fields
            // and then A's land in one list stored under B only.
            if(superClass != Object.class && superClass != Activity.class)
            	viewInject(attrs, injectObj, superClass, byIdView, context);
            
            // Only the outermost call stores the list, so a superclass reached by recursion is not
            // cached under its own name.
            if(parentCache == null)
            	ids.put(targetClass.getName(), attrs);
        }
    }
	
	private static final void viewCacheInject(ArrayList<ViewAttribute> attr, Object injectObj, Object byIdView) {
		for(ViewAttribute v : attr) {
			View view = findViewById(byIdView, v.id);
			if(view != null) {
				try {
					v.field.setAccessible(true);
					v.field.set(injectObj, view);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private static final View findViewById(Object byIdView, int id) {
		return 
			byIdView instanceof Activity ? ((Activity)byIdView).findViewById(id) :
			byIdView instanceof View ? ((View)byIdView).findViewById(id) :
			byIdView instanceof Dialog ? ((Dialog)byIdView).findViewById(id) : null;
	}
	
	private static class ViewAttribute {
		public final Field field;
		public final int id;
		
		public ViewAttribute(Field field, int id) {
			this.field = field;
			this.id = id;
		}
	}
}
