package com.selsabex.district.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.selsabex.district.code.RespCode;
import com.selsabex.district.dto.DistrictDTO;
import com.selsabex.district.entity.District;
import com.selsabex.district.repository.DistrictRepository;
import com.selsabex.district.service.DistrictService;
import com.selsabex.district.vo.DistrictVO;

import java.util.ArrayList;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import store.shenglong.common.result.ApiResult;
import store.shenglong.common.util.PinYinUtil;
import store.shenglong.common.util.StringUtil;
import store.shenglong.map.WebApi;

@Service
@Transactional(rollbackFor = Exception.class)
public class DistrictServiceImpl implements DistrictService {

    private final DistrictRepository districtRepository;

    public DistrictServiceImpl(DistrictRepository districtRepository) {
        this.districtRepository = districtRepository;
    }

    @Override
    public ApiResult save(DistrictDTO dto) {
        // Codes ending in "0000", such as "110000", are province level, and this method neither
        // creates nor updates them.
        if (dto.getCode().endsWith("0000"))
            return ApiResult.failure(RespCode.DISTRICT_CODE_ERROR);

        //==> 判断是新增
        District district = districtRepository.findByCode(dto.getCode());
        // Code and level are set only for new rows; an existing row keeps them. For example,
        // "110100" gets level 2 and "110101" gets level 3.
        if (null == district) {
            district = new District();
            district.setCode(dto.getCode());
            //==> 判断级别
            district.setLevel(3);
            if (dto.getCode().endsWith("00"))
                district.setLevel(2);
        }

        //==> 行政区域基本信息
        district.setParent(dto.getParent());
        district.setName(dto.getName());

        //==> 设置拼音值
        String simpleName = filterName(dto.getName());
        district.setPinyin(PinYinUtil.getPinYinString(simpleName, true));
        district.setJianpin(PinYinUtil.getPinYinHeader(simpleName));
        district.setInitial(PinYinUtil.getInitialChar(simpleName));

        //==> 设置父名称
        String names = getNames(dto.getParent());
        String codes = getCodes(dto.getParent());
        district.setCodes(codes);
        district.setNames(names);

        //==> 根据接口获取到经纬度
        JSONObject baidu = WebApi.geocoder((names + dto.getName()).replace(",", ""));
        district.setLongitude(baidu.getString("lng"));
        district.setLatitude(baidu.getString("lat"));

        districtRepository.saveAndFlush(district);
        return ApiResult.success(DistrictVO.generate(district));
    }

    @Override
    public Page<District> findByProvinces(DistrictDTO dto) {
        return districtRepository.findProvinces(dto.toPageRequest());
    }

    @Override
    public Page<District> findByParent(DistrictDTO dto) {
        return districtRepository.findChildren(dto.getParent(), dto.toPageRequest());
    }

    @Override
    public District findByCode(String code) {
        return districtRepository.findByCode(code);
    }


    //==> 根据上级拼接父名称
    private String getNames(String code) {
        StringBuilder names = new StringBuilder();
        District current = this.findByCode(code);
        if (StringUtil.isNotBlank(current.getNames())) {
            names.append(current.getNames());
            names.append(",");
        }
        names.append(current.getName());
        return names.toString();
    }

    //==> 根据上级拼接父Code
    private String getCodes(String code) {
        StringBuilder codes = new StringBuilder();
        District current = this.findByCode(code);
        if (StringUtil.isNotBlank(current.getCodes())) {
            codes.append(current.getCodes());
            codes.append(",");
        }
        codes.append(current.getCode());
        return codes.toString();
    }

    /**
     * Strips administrative suffixes before pinyin is computed, and only for names longer than 2
     * characters. Longer suffixes must stay before their shorter tails, such as "自治区" before "区".
     * Otherwise "甲自治区" would leave "甲自治".
     */
    private String filterName(String name) {
        List<String> filter = new ArrayList<>();
        filter.add("省");
        filter.add("市");
        filter.add("自治县");
        filter.add("自治州");
        filter.add("自治旗");
        filter.add("县");
        filter.add("回族区");
        filter.add("自治区");
        filter.add("新区");
        filter.add("矿区");
        filter.add("林区");
        filter.add("特别行政区");
        filter.add("区");
        if (name.length() > 2) {
            for (int i = 0; i < filter.size(); i++) {
                String key = filter.get(i);
                // replace removes every occurrence of key, not just the trailing one. A shortened
                // name can still match a later suffix, because the length check runs only once.
                if (name.endsWith(key))
                    name = name.replace(key, "");
            }
        }
        return name;
    }

}
