/*
 * Serves district queries and updates over HTTP under /district/district, and builds an iOS plist
 * of the whole hierarchy. Each query endpoint passes its DistrictDTO or code to DistrictService
 * and wraps the resulting District page or entity in an ApiResult through DistrictVO. The plist
 * endpoint walks provinces, their children and those children's children, adds a dict for each
 * through createElement and createArrayElement, and writes the tree to ./district.plist. It then
 * streams that file back as an attachment.
 */
package com.selsabex.district.controller;

import com.selsabex.common.annotation.FilterRequest;
import com.selsabex.common.result.ApiResult;
import com.selsabex.common.validate.ValidateGroupA;
import com.selsabex.common.validate.ValidateGroupB;
import com.selsabex.district.code.RespCode;
import com.selsabex.district.dto.DistrictDTO;
import com.selsabex.district.entity.District;
import com.selsabex.district.service.DistrictService;
import com.selsabex.district.vo.DistrictVO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/district/district")
@Api(tags = "行政区域API接口")
public class DistrictController {

	private final DistrictService districtService;

	@Autowired
	public DistrictController(DistrictService districtService) {
		this.districtService = districtService;
	}

	@GetMapping("/provinces")
	@ApiOperation(value = "获取省份", notes = "分页获取省份")
	public ApiResult provinces(DistrictDTO dto) {
		// Paging fields bound from the query string become the page request; no validation group
		// is applied here, unlike children and update.
		Page<District> districts = districtService.findByProvinces(dto);
		return ApiResult.success(DistrictVO.generatePageResult(districts));
	}

	@GetMapping("/children")
	@ApiOperation(value = "查询下级行政区域", notes = "分页获取下级行政区域，parent为上级code")
	public ApiResult children(@Validated({ValidateGroupB.class}) DistrictDTO dto) {
		Page<District> districts = districtService.findByParent(dto);
		return ApiResult.success(DistrictVO.generatePageResult(districts));
	}

	@GetMapping("/code")
	@ApiOperation(value = "根据行政区域代码查询", notes = "查询区域代码详细信息")
	public ApiResult code(String code) {
		District district = districtService.findByCode(code);
		// A code with no stored row yields the DISTRICT_NOT_EXIST failure instead of a null
		// payload.
		if (district == null) {
			return ApiResult.failure(RespCode.DISTRICT_NOT_EXIST);
		}
		return ApiResult.success(DistrictVO.generate(district));
	}

	@GetMapping("/plist")
	@ApiOperation(value = "创建plist文件", notes = "IOS端使用")
	public void plist(HttpServletResponse response) {
		// Builds a three-level plist array: each province dict holds a "cities" array, and each
		// city dict holds a "districts" array.
		// 创建根节点 array
		Element address = DocumentHelper.createElement("array");
		DistrictDTO dto = new DistrictDTO();
		// 每次获取数量
		Integer size = 1000;
		// Each level is read as a single page of at most 1000 rows with desc turned off, and
		// getContent keeps only that page.
		dto.setSize(size);
		dto.setDesc(false);
		List<District> provinces = districtService.findByProvinces(dto).getContent();
		for (District province:provinces) {
			// 添加一个节点 dict
			Element provinceElement = address.addElement("dict");
			createElement(provinceElement, province);
			// 添加一个节点
			Element citiesElement = createArrayElement(provinceElement, "cities");

			// 获取下级区域
			dto.setParent(province.getCode());
			List<District> cities = districtService.findByParent(dto).getContent();
			for (District city: cities) {
				Element dictCity = citiesElement.addElement("dict");
				createElement(dictCity, city);

				// 添加一个节点
				Element districtsElement = createArrayElement(dictCity, "districts");
				// 获取下级区域
				dto.setParent(city.getCode());
				List<District> districts = districtService.findByParent(dto).getContent();
				for (District district: districts) {
					Element dictDistrict = districtsElement.addElement("dict");
					createElement(dictDistrict, district);
				}
			}
		}
		// One request at a time writes and reads the shared file.
		synchronized (this) {
			try {
				// 生成 Document
				Document document = DocumentHelper.createDocument(address);
				// Every request writes this same relative path in the working directory, which the
				// surrounding lock serializes.
				FileOutputStream fileOutputStream = new FileOutputStream("./district.plist");
				OutputFormat format= OutputFormat.createPrettyPrint();

				XMLWriter xmlWriter = new XMLWriter( fileOutputStream, format );
				// 写入到指定路径
				xmlWriter.write( document );
				// Closing the writer flushes the XML to the file before it is reopened and its
				// length is sent as Content-Length.
				xmlWriter.close();

				// 以下是下载到浏览器代码
				File file = new File("./district.plist");
				InputStream inputStream = new FileInputStream(file);
				OutputStream os = response.getOutputStream();
				response.setContentType("application/xml");
				response.setContentLength((int)file.length());
				response.setHeader("Content-disposition", "attachment;filename=district.plist");
				// 创建存放文件内容的数组
				byte[] b = new byte[1024];
				int len = 0;
				// 将输出流读取到byte数组中，并同时将读取的数组写到浏览器
				while((len = inputStream.read(b)) != -1) {
					os.write(b, 0, len);
				}
				os.close();
				inputStream.close();
			} catch (Exception e){
				// Failures are printed and rethrown, so the client gets an error instead of a success.
				e.printStackTrace();
				throw new IllegalStateException(e);
			}
		}
	}

	@PostMapping("/update")
	@ApiOperation(value = "更新信息", notes = "更新行政区域信息")
	@FilterRequest(name = "ADMIN", permission = "更新行政区域信息", path = "POST/district/district/update")
	public ApiResult update(@RequestBody @Validated({ValidateGroupA.class}) DistrictDTO dto) {
		// The body is checked against ValidateGroupA only, and whatever ApiResult save builds,
		// success or failure, goes back unchanged.
		return districtService.save(dto);
	}

	/**
	 * Appends a key holding name, then an empty array sibling, and returns that array, keeping
	 * plist's key-then-value order; for "cities" the dict gains a cities key followed by an array.
	 */
	private Element createArrayElement(Element root, String name) {
		Element key = root.addElement("key");
		key.addText(name);
		return root.addElement("array");
	}

	/**
	 * Writes three key/string pairs, code, name and initial, in that order, so every dict in the
	 * plist carries the same keys.
	 */
	private void createElement(Element root, District district) {
		// 添加第一个key节点
		Element codeKey = root.addElement("key");
		codeKey.addText("code");

		// 添加第一个code节点
		Element codeValue = root.addElement("string");
		codeValue.addText(district.getCode());

		// 添加第二个key节点
		Element nameKey = root.addElement("key");
		nameKey.addText("name");

		// 添加第一个name节点
		Element nameValue = root.addElement("string");
		nameValue.addText(district.getName());

		// 添加第3个key节点
		Element initialKey = root.addElement("key");
		initialKey.addText("initial");

		// 添加initial节点
		Element initialValue = root.addElement("string");
		initialValue.addText(district.getInitial());
	}
}
