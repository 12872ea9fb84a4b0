/*
 * Reads every module.xml on the context class path into ModuleComponent objects and caches them in
 * a static list behind one shared instance. getComponentList scans and parses on first use, and
 * findComponent and initModules both go through it, so either can trigger the scan. parse builds
 * one component from a document. Within it, addModules walks menu elements depth first into a flat
 * Module array, while addParam and addTymk collect the params and disableMenus entries. Each menu
 * gets default operations from its page type, and a print setting without its own url derives one
 * from the menu URL.
 */
package com.galnonor.common.module;

import com.galnonor.common.business.service.CommonService;
import com.galnonor.common.utils.StringUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.beans.factory.annotation.Autowired;
import org.xml.sax.SAXException;

public class ModuleManager {

	@Autowired
	CommonService commonService;

	/**
	 * Eagerly built single instance; the private constructor keeps other code from making more.
	 */
	private static ModuleManager instance = new ModuleManager();

	/**
	 * Static cache shared by all callers; getComponentList returns this same list object, so a
	 * caller that changes it changes the cache.
	 */
	private static List<ModuleComponent> componentList = new ArrayList<ModuleComponent>();

	private ModuleManager() {
	}

	public static ModuleManager getInstance() {
		return instance;
	}

	/**
	 * 获取所有的组件定义
	 * 
	 * @return List<ModuleComponent>
	 */
	public synchronized List<ModuleComponent> getComponentList() {
		// The cache counts as filled only when non-empty, so if no module.xml is found every call
		// rescans the class path; calls are synchronized, so concurrent first calls scan once.
		if (CollectionUtils.isNotEmpty(componentList)
				&& componentList.size() > 0) {
			return componentList;
		}
		Enumeration<URL> resources = null;
		URL resource = null;
		try {
			// One URL comes back for each class-path location that holds a module.xml, so two jars
			// with one file each give two components.
			resources = Thread.currentThread().getContextClassLoader()
					.getResources("module.xml");
			while (resources.hasMoreElements()) {
				resource = resources.nextElement();
				// try-with-resources closes each stream even when parsing throws.
				try (InputStream inputStream = resource.openStream()) {
					ModuleComponent component = parse(inputStream);
					// parse returns null when the document has no root element, and that null is
					// added as is.
					componentList.add(component);
				}
			}
		} catch (Exception e) {
			// Any exception stops the scan. Components parsed before it stay cached and later
			// resources are skipped. resource names the file being read, or is empty if the lookup
			// itself failed. Because the partial list is non-empty, later calls return it without
			// rescanning.
			System.out.println("[Resource: "
					+ (resource == null ? "" : resource.getFile())
					+ "][Exception]: " + e.getMessage());
			e.printStackTrace();
		}
		return componentList;
	}

	/**
	 * 根据组件id 获取组件
	 */
	public ModuleComponent findComponent(String id) {
		List<ModuleComponent> componentList = getComponentList();
		for (ModuleComponent component : componentList) {
			// id must be non-null since equals is called on it; when ids repeat, the first
			// matching component wins.
			if (id.equals(component.getId())) {
				return component;
			}
		}
		// null when no component has that id.
		return null;
	}

	/**
	 * 初始化组件
	 */
	public void initModules() {
		// Only prints each component's name and its menus' names to standard output.
		List<ModuleComponent> componentList = getComponentList();
		for (ModuleComponent component : componentList) {
			System.out.println("------------------组件: " + component.getName());
			for (Module module : component.getMenus()) {
				System.out.println("\t--------------功能: " + module.getMkmc());
			}
		}
	}

	private ModuleOperate createOperate(String mkid, String czid, String czmc,
			String value) {
		// Builds one operation tied to menu mkid; czid, czmc and value are stored as given, so a
		// missing attribute stays null.
		ModuleOperate mkcz = new ModuleOperate();
		mkcz.setCzid(czid);
		mkcz.setCzmc(czmc);
		mkcz.setValue(value);
		mkcz.setMkid(mkid);
		return mkcz;
	}

	/**
	 * 添加参数
	 */
	public void addParam(String zjid, List<ModuleParams> list, Element element) {
		// Reads every param under every params child of element and appends one ModuleParams per
		// kept entry to list.
		Iterator it = element.elementIterator("params");
		if (it == null) {
			return;
		}
		while (it.hasNext()) {
			Element element_params = null;
			element_params = (Element) it.next();
			Iterator iterator = element_params.elementIterator("param");
			while (iterator.hasNext()) {
				Element element_child = (Element) iterator.next();
				ModuleParams moduleParams = new ModuleParams();
				// Entries without csid are dropped, so <param csmc="x"/> yields nothing.
				if (StringUtils.isEmpty(element_child.attributeValue("csid"))) {
					continue;
				}
				moduleParams.setCsid(element_child.attributeValue("csid"));
				moduleParams
						.setCsmc(StringUtils.isNotEmpty(element_child
								.attributeValue("csmc")) ? element_child
								.attributeValue("csmc") : "");
				// cslx and zlx fall back to "S" when missing or empty; the text fields csmc, cssm,
				// zy, qsz and qszsm fall back to "".
				moduleParams.setCslx(StringUtils.isNotEmpty(element_child
						.attributeValue("cslx")) ? element_child
						.attributeValue("cslx") : "S");
				moduleParams.setCssm(StringUtils.isNotEmpty(element_child
						.attributeValue("cssm")) ? element_child
						.attributeValue("cssm") : "");
				moduleParams.setZlx(StringUtils.isNotEmpty(element_child
						.attributeValue("zlx")) ? element_child
						.attributeValue("zlx") : "S");
				moduleParams.setZy(StringUtils.isNotEmpty(element_child
						.attributeValue("zy")) ? element_child
						.attributeValue("zy") : "");
				moduleParams.setQsz(StringUtils.isNotEmpty(element_child
						.attributeValue("qsz")) ? element_child
						.attributeValue("qsz") : "");
				moduleParams.setQszsm(StringUtils.isNotEmpty(element_child
						.attributeValue("qszsm")) ? element_child
						.attributeValue("qszsm") : "");
				moduleParams.setZjid(zjid);
				list.add(moduleParams);
			}
		}
	}

	/**
	 * 添加停用功能
	 */
	public void addTymk(List<ModuleTymk> tymks, Element element) {
		// Collects each menu under each disableMenus child of element into tymks.
		Iterator it = element.elementIterator("disableMenus");
		if (it == null) {
			return;
		}
		while (it.hasNext()) {
			Element element_tymenu = null;
			element_tymenu = (Element) it.next();
			Iterator iterator = element_tymenu.elementIterator("menu");
			while (iterator.hasNext()) {
				Element element_child = (Element) iterator.next();
				ModuleTymk moduleTymk = new ModuleTymk();
				// Entries without mkid are skipped; applyToSub is copied to zmkty, defaulting to
				// "N".
				if (StringUtils.isEmpty(element_child.attributeValue("mkid"))) {
					continue;
				}
				moduleTymk.setMkid(element_child.attributeValue("mkid"));
				moduleTymk.setZmkty(StringUtils.isNotEmpty(element_child
						.attributeValue("applyToSub")) ? element_child
						.attributeValue("applyToSub") : "N");
				tymks.add(moduleTymk);
			}
		}
	}

	/**
	 * Depth-first walk: each menu child of element is added before its own descendants, so A
	 * containing B, followed by C, gives A, B, C. Every Module gets the component id zjid.
	 */
	private void addModules(String zjid, List<Module> modules, Element element) {
		Iterator it = element.elementIterator("menu");
		if (it == null) {
			return;
		}
		while (it.hasNext()) {
			Element element_menu = null;
			element_menu = (Element) it.next();
			Module module = new Module();
			// mkid and mkmc are required here: trim on a missing attribute throws
			// NullPointerException, which ends the whole scan in getComponentList.
			module.setMkid(element_menu.attributeValue("mkid").trim());
			// Without fmkid, the parent is the enclosing element's mkid, and at top level that is
			// the root element's mkid, or "0" when it has none.
			if (element_menu.attributeValue("fmkid") == null) {
				module.setFmkid(StringUtils.isNotEmpty(element
						.attributeValue("mkid")) ? element
						.attributeValue("mkid").trim() : "0");
			} else {

				module.setFmkid(element_menu.attributeValue("fmkid").trim());
			}
			module.setMkmc(element_menu.attributeValue("mkmc").trim());
			module.setZjm(StringUtils.isNotEmpty(element_menu
					.attributeValue("zjm")) ? element_menu.attributeValue("zjm")
					.trim() : "");
			module.setUrl(StringUtils.isNotEmpty(element_menu
					.attributeValue("url")) ? element_menu.attributeValue("url")
					.trim() : "");

			// Any nested menu forces flid "C" and overrides the flid attribute.
			if (element_menu.elementIterator("menu") != null
					&& element_menu.elementIterator("menu").hasNext()) {
				module.setFlid("C");
			} else {
				module.setFlid(StringUtils.isNotEmpty(element_menu
						.attributeValue("flid")) ? element_menu.attributeValue(
						"flid").trim() : "F");
			}

			module.setPage(StringUtils.isNotEmpty(element_menu
					.attributeValue("page")) ? element_menu.attributeValue(
					"page").trim() : "E");
			// Tree nodes lose their page here, so the later call to getBaseModuleOperate receives
			// "" and adds no default operations.
			if (StringUtils.equalsIgnoreCase(module.getFlid(), "C")) {
				module.setPage("");
			}
			// A present gnlx is trimmed even if empty; only an absent one becomes "B,C".
			if (element_menu.attributeValue("gnlx") != null) {
				module.setGnlx(element_menu.attributeValue("gnlx").trim());
			} else {
				module.setGnlx("B,C");
			}
			// Missing, empty or non-numeric positions become 1000: "12" gives 12, while "x" or "
			// 12" (leading space) gives 1000.
			String position = element_menu.attributeValue("position");
			if (position == null || position.length() == 0) {
				position = "1000";
			}
			try {
				module.setPostion(Integer.parseInt(position));
			} catch (Exception e) {
				module.setPostion(1000);
			}
			module.setZjid(zjid);
			// Explicit mkcz operations come first, then the page-type defaults; duplicates are not
			// removed, so an explicit czid "01" on an "E" page appears twice.
			Iterator mkczit = element_menu.elementIterator("mkcz");
			List<ModuleOperate> mkczs = new ArrayList<ModuleOperate>();
			while (mkczit.hasNext()) {
				Element element_mkcz = (Element) mkczit.next();
				mkczs.add(createOperate(module.getMkid(),
						element_mkcz.attributeValue("czid"),
						element_mkcz.attributeValue("czmc"),
						element_mkcz.attributeValue("value")));
			}
			mkczs.addAll(getBaseModuleOperate(module.getMkid(), module.getPage()));
			module.setModuleOperates(mkczs.toArray(new ModuleOperate[mkczs.size()]));
			Iterator printit = element_menu.elementIterator("print");
			List<ModulePrint> prints = new ArrayList<ModulePrint>();
			while (printit.hasNext()) {
				Element element_print = (Element) printit.next();
				ModulePrint modulePrint = new ModulePrint();
				modulePrint.setMkid(module.getMkid());
				// A type of "D" in any case maps to "1"; anything else, including a missing type,
				// maps to "0". defType defaults to "E".
				if ("D".equalsIgnoreCase(element_print.attributeValue("type"))) {
					modulePrint.setType("1");
				} else {
					modulePrint.setType("0");
				}
				if (element_print.attributeValue("defType") != null) {
					modulePrint.setDefType(element_print
							.attributeValue("defType"));
				} else {
					modulePrint.setDefType("E");
				}
				// Without its own url, the print URL comes from the menu URL via parsePrintUrl, so
				// /a/index.html becomes /a/query.
				if (element_print.attributeValue("url") != null) {
					modulePrint.setUrl(element_print.attributeValue("url"));
				} else {
					modulePrint.setUrl(parsePrintUrl(module.getUrl()));
				}
				modulePrint.setEntity(element_print.attributeValue("entity"));
				prints.add(modulePrint);
			}
			module.setModulePrints(prints.toArray(new ModulePrint[prints.size()]));

			// Only the first workflow child is read. Its name falls back to the menu's mkmc, and
			// content starts empty.
			Element element_workflow = element_menu.element("workflow");
			if (element_workflow != null) {
				ModuleWorkFlow moduleWorkFlow = new ModuleWorkFlow();
				moduleWorkFlow.setWfid(element_workflow.attributeValue("id"));
				moduleWorkFlow.setName(StringUtils.isNotEmpty(element_workflow.attributeValue("name")) ? element_workflow
						.attributeValue("name").trim() : element_menu
						.attributeValue("mkmc").trim());
				moduleWorkFlow.setMkid(element_menu.attributeValue("mkid")
						.trim());
				moduleWorkFlow.setState(element_workflow
						.attributeValue("state"));
				moduleWorkFlow.setContent("");
				module.setModuleWorkFlow(moduleWorkFlow);
			}

			modules.add(module);
			// Recursing after the add gives the parent-before-children order.
			addModules(zjid, modules, element_menu);
		}
	}

	/**
	 * Parses one module.xml stream into a component. id, name, zjm and version come from the
	 * trimmed text of child elements, or "" when missing, and the component id is passed down to
	 * every menu and param.
	 */
	public ModuleComponent parse(InputStream inputStream)
			throws DocumentException {
		ModuleComponent component = new ModuleComponent();
		SAXReader reader = new SAXReader();
		// 不解析外部实体
		try {
			// External entities and external DTD loading are switched off. If the parser rejects a
			// feature, the error is printed and reading goes on with that feature at its default.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			e.printStackTrace();
		}
		// Malformed XML throws DocumentException to the caller, which ends the scan in
		// getComponentList.
		Document document = reader.read(inputStream);
		Element rootElement = document.getRootElement();
		if (rootElement == null) {
			return null;
		}
		Element id = rootElement.element("id");
		component.setId(id == null ? "" : id.getTextTrim());
		Element name = rootElement.element("name");
		component.setName(name == null ? "" : name.getTextTrim());
		Element zjm = rootElement.element("zjm");
		component.setZjm(zjm == null ? "" : zjm.getTextTrim());
		Element version = rootElement.element("version");
		component.setVersion(version == null ? "" : version.getTextTrim());
		List<Module> modules = new ArrayList<Module>();
		addModules(component.getId(), modules, rootElement);
		component.setMenus(modules.toArray(new Module[modules.size()]));

		List<ModuleParams> moduleParamsList = new ArrayList<ModuleParams>();
		addParam(component.getId(), moduleParamsList, rootElement);

		List<ModuleTymk> tymkList = new ArrayList<ModuleTymk>();
		addTymk(tymkList, rootElement);

		component.setParam(moduleParamsList.toArray(new ModuleParams[moduleParamsList.size()]));
		component.setTymks(tymkList.toArray(new ModuleTymk[tymkList.size()]));

		return component;
	}

	/**
	 * Page type "E" gets operations 01 to 05 and "Q" gets only 04 and 05; any other type,
	 * including "" for tree nodes, gets none. Every default has value "Y".
	 */
	private List<ModuleOperate> getBaseModuleOperate(String mkid,String type){
		List<ModuleOperate> moduleOperates = new ArrayList<ModuleOperate>();
		if("E".equals(type)) {
			moduleOperates
					.add(createOperate(mkid, "01", "新增", "Y"));
			moduleOperates
					.add(createOperate(mkid, "02", "修改", "Y"));
			moduleOperates
					.add(createOperate(mkid, "03", "删除", "Y"));
			moduleOperates
					.add(createOperate(mkid, "04", "数据导出", "Y"));
			moduleOperates
					.add(createOperate(mkid, "05", "打印", "Y"));
		}else  if("Q".equals(type)) {
			moduleOperates
					.add(createOperate(mkid, "04", "数据导出", "Y"));
			moduleOperates
					.add(createOperate(mkid, "05", "打印", "Y"));
		}
		return moduleOperates;
	}

	/**
	 * "/index.html" is replaced before "/index", so /a/index.html maps to /a/query rather than
	 * /a/query.html; empty or null input comes back unchanged.
	 */
	public static String parsePrintUrl(String url) {
		String printUrl = url;
		if (StringUtils.isNotEmpty(url)) {
			printUrl = StringUtils.replace(printUrl, "/index.html", "/query");
			printUrl = StringUtils.replace(printUrl, "/index", "/query");
		}
		return printUrl;
	}
}
