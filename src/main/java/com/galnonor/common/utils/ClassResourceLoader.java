/*
 * Scans the classpath once for entity classes and keeps them for lookup by class name. The lazy
 * holder builds the single instance on the first getInstance call, and its constructor does the
 * whole scan. After that the list changes only if a caller edits the list that getClzList hands
 * out.
 */
package com.galnonor.common.utils;

import com.galnonor.common.base.entity.BaseEntity;
import com.galnonor.persistence.annotation.TableMeta;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AssignableTypeFilter;

/**
 * 实体类加载
 *
 */
public class ClassResourceLoader {
	private List<Class<?>> clzList = new ArrayList<Class<?>>();

	private ClassResourceLoader() {
		clzList.clear();
		// Passing true keeps Spring's default component filters, so classes annotated as Spring
		// components are candidates too, alongside BaseEntity subtypes.
		ClassPathScanningCandidateComponentProvider provider = new ClassPathScanningCandidateComponentProvider(true);
		provider.addIncludeFilter(new AssignableTypeFilter(BaseEntity.class));

		Set<BeanDefinition> components = provider.findCandidateComponents("com/galnonor");
		for (BeanDefinition component : components) {
			try {
				Class<?> cls = Class.forName(component.getBeanClassName());
				TableMeta tableMeta = null;
				boolean isEntity = false;
				// Walks up from the scanned class to the first class carrying TableMeta, and that
				// ancestor, not the scanned class, is recorded. Two subclasses of one annotated
				// class therefore add it twice.
				while (cls != null) {
					if (cls.isAnnotationPresent(TableMeta.class)) {
						tableMeta = cls.getAnnotation(TableMeta.class);
						isEntity = true;
						break;
					}
					cls = cls.getSuperclass();
				}
				// Classes with no TableMeta anywhere in their chain, or with a blank table name,
				// are skipped.
				if (isEntity && StringUtils.isNotBlank(tableMeta.name())) {
					clzList.add(cls);
					System.out.println(tableMeta.name() + ": " + cls);
				}
			} catch (final ClassNotFoundException e) {
				e.printStackTrace();
			}

		}
	}

	private static class HolderClass {
		private final static ClassResourceLoader instance = new ClassResourceLoader();
	}

	public static ClassResourceLoader getInstance() {
		return HolderClass.instance;
	}

	public List<Class<?>> getClzList() {
		return this.clzList;
	}

	public Class<?> loadClass(String name) {
		if (StringUtils.isBlank(name)) {
			return null;
		}
		for (Class<?> clz : clzList) {
			// Matches the fully qualified name ignoring case and returns the first hit; blank or
			// unknown names give null.
			if (clz.getName().equalsIgnoreCase(name)) {
				return clz;
			}
		}
		return null;
	}

}
