/*
 * Wraps one bean object and reads or writes its properties by name through JavaBeans
 * introspection, matching names without regard to case. A factory method introspects the bean's
 * class once and keeps that BeanInfo with a DateFormat. The getter and the two setters then scan
 * the cached descriptors on every call. The String setter converts text to the property's declared
 * type through boxing before calling the write method, while the Object setter passes its value
 * through unchanged. setObject swaps the target without introspecting again, so a replacement must
 * be an instance of the same class, or the reflective invoke rejects it.
 */
package com.galnonor.common.excel;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 对象属性Wrapper.
 */
public class RowWrapper {
	/**
	 * Shared static template that is only cloned, never parsed on directly; it expects a literal
	 * 'T' between date and time and has no zone or fraction fields.
	 */
	private static DateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	private Logger logger = LoggerFactory.getLogger(RowWrapper.class);
	private Object object;
	private BeanInfo beanInfo;
	private DateFormat dateFormat;

	/**
	 * Private so that instances only come from the factory methods, which guarantees beanInfo is
	 * set before any property access.
	 */
	private RowWrapper() {
	}

	/**
	 * createRowWrapper
	 * 
	 * @param bean
	 *            对象
	 * @return wrapper
	 */
	public static RowWrapper createRowWrapper(Object bean) throws IntrospectionException {
		// a copy of the default format for each wrapper: one SimpleDateFormat cannot parse on two threads at once
		return createRowWrapper(bean, (DateFormat) DEFAULT_DATE_FORMAT.clone());
	}

	/**
	 * createRowWrapper
	 * 
	 * @param bean
	 *            对象
	 * @return wrapper
	 */
	public static RowWrapper createRowWrapper(Object bean, DateFormat dateFormat) throws IntrospectionException {
		RowWrapper beanWrapper = new RowWrapper();
		beanWrapper.object = bean;
		// Object.class as the stop class keeps inherited Object members, such as the "class"
		// property from getClass, out of the descriptor list.
		beanWrapper.beanInfo = Introspector.getBeanInfo(bean.getClass(), Object.class);
		beanWrapper.dateFormat = dateFormat;
		return beanWrapper;
	}

	/**
	 * @return the object
	 */
	public Object getObject() {
		return object;
	}

	/**
	 * @param object
	 *            the object to set
	 */
	public void setObject(Object object) {
		this.object = object;
	}

	/**
	 * getPropertyValue
	 * 
	 * @param propertyName
	 *            属性名
	 * @return propertyValue
	 */
	public Object getPropertyValue(String propertyName) throws InvocationTargetException, IllegalAccessException {
		// Linear scan on each call. It returns at the first name match, and returns null both when
		// no property matches and when the getter itself yields null.
		PropertyDescriptor[] propertyDescriptor = beanInfo.getPropertyDescriptors();
		if (propertyDescriptor != null) {
			for (PropertyDescriptor descriptor : propertyDescriptor) {
				String name = descriptor.getName();
				if (StringUtils.equalsIgnoreCase(propertyName, name)) {
					Method method = descriptor.getReadMethod();
					return method.invoke(object);
				}
			}
		}
		return null;
	}

	/**
	 * setPropertyValue
	 * 
	 * @param propertyName
	 *            属性名
	 * @param propertyValue
	 *            属性值
	 */
	public void setPropertyValue(String propertyName, String propertyValue)
			throws InvocationTargetException, IllegalAccessException {
		// Unlike the getter, the loop does not stop at a match, so every descriptor whose name
		// equals propertyName ignoring case gets written.
		PropertyDescriptor[] propertyDescriptor = beanInfo.getPropertyDescriptors();
		if (propertyDescriptor != null) {
			for (PropertyDescriptor descriptor : propertyDescriptor) {
				String name = descriptor.getName();
				if (StringUtils.equalsIgnoreCase(propertyName, name)) {
					Method method = descriptor.getWriteMethod();
					// A blank input becomes null here, and Method.invoke rejects null with
					// IllegalArgumentException when the setter takes a primitive.
					method.invoke(object, boxing(propertyValue, descriptor.getPropertyType()));
				}
			}
		}
	}

	/**
	 * setPropertyValue
	 * 
	 * @param propertyName
	 *            属性名
	 * @param propertyValue
	 *            属性值
	 */
	public void setPropertyValue(String propertyName, Object propertyValue)
			throws InvocationTargetException, IllegalAccessException {
		PropertyDescriptor[] propertyDescriptor = beanInfo.getPropertyDescriptors();
		if (propertyDescriptor != null) {
			for (PropertyDescriptor descriptor : propertyDescriptor) {
				String name = descriptor.getName();
				if (StringUtils.equalsIgnoreCase(propertyName, name)) {
					Method method = descriptor.getWriteMethod();
					method.invoke(object, propertyValue);
				}
			}
		}
	}

	/**
	 * 类型boxing
	 * 
	 * @param value
	 *            属性值
	 * @param clz
	 *            Class
	 * @return Object 类型后的值
	 */
	private Object boxing(String value, Class<?> clz) {
		// Null, empty and whitespace-only text all map to null before the type is looked at, so a
		// blank value never reaches the unsupported-type exception.
		if (StringUtils.isBlank(value)) {
			return null;
		}
		// Matching on the simple name ignoring case lets a primitive and its wrapper share a
		// branch: both double and Double hit "double", and int and Integer hit the next-but-two
		// branch.
		String typeName = clz.getSimpleName();
		if (typeName.equalsIgnoreCase("String")) {
			return value;
		} else if (typeName.equalsIgnoreCase("double")) {
			// Non-numeric text throws NumberFormatException to the caller, and the same holds for
			// the float, long and int branches (for example "1.5" for a long property).
			return Double.parseDouble(value);
		} else if (typeName.equalsIgnoreCase("float")) {
			return Float.parseFloat(value);
		} else if (typeName.equalsIgnoreCase("long")) {
			return Long.parseLong(value);
		} else if (typeName.equalsIgnoreCase("int") || typeName.equalsIgnoreCase("integer")) {
			return Integer.parseInt(value);
		} else if (typeName.equalsIgnoreCase("boolean")) {
			// Yields true only for "true" in any case; any other non-blank text becomes false
			// without an error.
			return Boolean.parseBoolean(value);
		} else if (typeName.equalsIgnoreCase("date")) {
			try {
				// Uses the wrapper's own format, so the default pattern or the caller's format
				// decides what parses; text it cannot parse leaves the property null rather than
				// failing.
				return dateFormat.parse(value);
			} catch (ParseException e) {
				return null;
			}
		} else {
			// Any other declared type, such as BigDecimal or Short, throws with the offending
			// value and type name in the message.
			throw new RuntimeException("[Value: " + value + "]not supper type: " + typeName);
		}
	}

}
