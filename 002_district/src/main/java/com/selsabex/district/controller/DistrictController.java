package com.selsabex.district.controller;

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
import java.util.List;

import javax.servlet.ServletOutputStream;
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

import store.shenglong.common.annotation.FilterRequest;
import store.shenglong.common.result.ApiResult;
import store.shenglong.common.validate.ValidGroupA;
import store.shenglong.common.validate.ValidGroupB;

@RestController
@RequestMapping({"/district"})
@Api(tags = "行政区域API接口")
public class DistrictController {

    private final DistrictService districtService;

    @Autowired
    public DistrictController(DistrictService districtService) {
        this.districtService = districtService;
    }

    @GetMapping({"/provinces"})
    @ApiOperation(value = "获取省份", notes = "分页获取省份")
    public ApiResult provinces(DistrictDTO dto) {
        Page<District> districts = districtService.findByProvinces(dto);
        return ApiResult.success(DistrictVO.generatePageResult(districts));
    }

    @GetMapping({"/children"})
    @ApiOperation(value = "查询下级行政区域", notes = "分页获取下级行政区域，parent为上级code")
    public ApiResult children(@Validated({ValidGroupB.class}) DistrictDTO dto) {
        Page<District> districts = districtService.findByParent(dto);
        return ApiResult.success(DistrictVO.generatePageResult(districts));
    }

    @GetMapping({"/code"})
    @ApiOperation(value = "根据行政区域代码查询", notes = "查询区域代码详细信息")
    public ApiResult code(String code) {
        District district = districtService.findByCode(code);
        // An unknown or missing code gives a DISTRICT_NOT_EXIST failure rather than a success with
        // no data.
        if (district == null)
            return ApiResult.failure(RespCode.DISTRICT_NOT_EXIST);
        return ApiResult.success(DistrictVO.generate(district));
    }

    @GetMapping({"/plist"})
    @ApiOperation(value = "创建plist文件", notes = "IOS端使用")
    public void plist(HttpServletResponse response) {
        // Builds a three-level plist array: each province dict holds a "cities" array, and each
        // city dict holds a "districts" array.
        Element address = DocumentHelper.createElement("array");
        DistrictDTO dto = new DistrictDTO();
        // Only the first page is read at each level, so at most 1000 provinces, 1000 cities per
        // province and 1000 districts per city are written.
        dto.setSize(1000);
        dto.setDesc(false);

        List<District> provinces = districtService.findByProvinces(dto).getContent();
        for (District province : provinces) {
            Element provinceElement = address.addElement("dict");
            createElement(provinceElement, province);
            Element citiesElement = createArrayElement(provinceElement, "cities");

            // The same dto is reused for every query, so parent must be reset just before each
            // findByParent call. The city loop overwrites it, and the next province sets it again.
            dto.setParent(province.getCode());
            List<District> cities = districtService.findByParent(dto).getContent();
            for (District city : cities) {
                Element dictCity = citiesElement.addElement("dict");
                createElement(dictCity, city);
                Element districtsElement = createArrayElement(dictCity, "districts");

                dto.setParent(city.getCode());
                List<District> districts = districtService.findByParent(dto).getContent();
                for (District district : districts) {
                    Element dictDistrict = districtsElement.addElement("dict");
                    createElement(dictDistrict, district);
                }

            }
        }
        try {
            Document document = DocumentHelper.createDocument(address);
            // The document is written to ./district.plist under the working directory and then
            // read back from that path to stream it.
            FileOutputStream fileOutputStream = new FileOutputStream("./district.plist");
            OutputFormat format = OutputFormat.createPrettyPrint();
            XMLWriter xmlWriter = new XMLWriter(fileOutputStream, format);
            xmlWriter.write(document);
            // The writer must be closed before the file is reopened, so the whole document is on
            // disk when its length is taken.
            xmlWriter.close();

            File file = new File("./district.plist");
            InputStream inputStream = new FileInputStream(file);
            ServletOutputStream outputStream = response.getOutputStream();

            response.setContentType("multipart/form-data");
            // Content length comes from the file size cast to int.
            response.setContentLength((int) file.length());
            response.setHeader("Content-disposition", "attachment;filename=district.plist");
            byte[] b = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(b)) != -1) {
                outputStream.write(b, 0, len);
            }
            outputStream.close();
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @PostMapping({"/update"})
    @ApiOperation(value = "更新信息", notes = "更新行政区域信息")
    @FilterRequest(name = "ADMIN", permission = "更新行政区域信息", path = "POST/district/district/update")
    public ApiResult update(@RequestBody @Validated({ValidGroupA.class}) DistrictDTO dto) {
        return this.districtService.save(dto);
    }


    // Plist dicts alternate key and value, so this adds a key named name followed by an empty
    // array. The array is returned for the caller to fill.
    private Element createArrayElement(Element root, String name) {
        Element citiesProvince = root.addElement("key");
        citiesProvince.addText(name);
        return root.addElement("array");
    }

    // Writes code, name and initial as three key/string pairs in that order. Each value must
    // directly follow its key.
    private void createElement(Element root, District district) {
        Element idDistrict = root.addElement("key");
        idDistrict.addText("code");

        Element integerDistrict = root.addElement("string");
        integerDistrict.addText(district.getCode());

        Element nameDistrict = root.addElement("key");
        nameDistrict.addText("name");

        Element stringDistrict = root.addElement("string");
        stringDistrict.addText(district.getName());

        Element letterDistrict = root.addElement("key");
        letterDistrict.addText("initial");

        Element string1District = root.addElement("string");
        string1District.addText(district.getInitial());
    }

}
