/*
 * Stores and looks up districts through DistrictRepository, and loads response-code messages.
 * Lookups hand the DTO's parent code and page request, or a bare code, straight to the repository.
 * save checks the code and parent row, derives level, pinyin and the cascade chains from the
 * parent, geocodes the full name through WebApi, then flushes the entity. reload fills
 * DistrictConstant.MESSAGE from ConfigService overrides or RespCode defaults, and each public
 * method runs in a transaction that rolls back on any Exception.
 */
package com.selsabex.district.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.selsabex.baidu.map.WebApi;
import com.selsabex.common.result.ApiResult;
import com.selsabex.common.util.PinYinUtil;
import com.selsabex.common.util.StringUtil;
import com.selsabex.config.entity.Config;
import com.selsabex.config.service.ConfigService;
import com.selsabex.district.code.RespCode;
import com.selsabex.district.constant.DistrictConstant;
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

@Service
@Transactional(rollbackFor = Exception.class)
public class DistrictServiceImpl implements DistrictService {

    private final DistrictRepository districtRepository;
    private final ConfigService configService;

    public DistrictServiceImpl(DistrictRepository districtRepository, ConfigService configService) {
        this.districtRepository = districtRepository;
        this.configService = configService;
    }

    @Override
    public ApiResult save(DistrictDTO dto) {
        // Codes ending in "0000", such as "110000", are refused, so province rows cannot be
        // created or changed here.
        if(dto.getCode().endsWith("0000")){
            return ApiResult.failure(RespCode.DISTRICT_CODE_ERROR);
        }
        // 上级必须存在
        if(null == districtRepository.findByCode(dto.getParent())){
            return ApiResult.failure(RespCode.DISTRICT_NOT_EXIST);
        }
        // 检查是否存在
        District district = districtRepository.findByCode(dto.getCode());
        // Only a new row gets its code and level; an existing row keeps both. Level is 2 for codes
        // ending in "00" and 3 otherwise, so "110100" gives 2 and "110101" gives 3.
        if(null == district){
            district = new District();
            district.setCode(dto.getCode());
            // 默认是3级
            district.setLevel(3);
            if(dto.getCode().endsWith("00")){
                district.setLevel(2);
            }
        }
        // 获取上级
        district.setParent(dto.getParent());
        // 设置名称
        district.setName(dto.getName());
        // The stored name stays whole; the shortened form feeds only the pinyin, jianpin and
        // initial fields.
        String simpleName = filterName(dto.getName());
        // 设置拼音，市、县、区、自治州、等过滤掉
        district.setPinyin(PinYinUtil.getPinYinString(simpleName, true));
        district.setJianpin(PinYinUtil.getPinYinHeader(simpleName));
        // 获取首字母
        district.setInitial(PinYinUtil.getInitialChar(simpleName));
        // 获取级联名称
        String names = getNames(dto.getParent());
        // 获取级联代码
        String codes = getCodes(dto.getParent());
        district.setCodes(codes);
        district.setNames(names);
        // 获取经纬度
        JSONObject baidu = WebApi.geocoder((names + dto.getName()).replace(",", ""));
        district.setLongitude(baidu.getString("lng"));
        district.setLatitude(baidu.getString("lat"));
        // Flushing at once makes database errors surface inside save, where rollbackFor undoes the
        // transaction.
        districtRepository.saveAndFlush(district);
        return ApiResult.success(DistrictVO.generate(district));
    }

    @Override
    public ApiResult reload() {
        // 默认结果加载
        for (RespCode defaultCode : RespCode.values()) {
            Config config = configService.findByCode(defaultCode.getCode());
            if (config == null) {
                DistrictConstant.MESSAGE.put(defaultCode.getCode(), defaultCode.getDefaultMsg());
            } else {
                DistrictConstant.MESSAGE.put(defaultCode.getCode(), config.getCodeValue());
            }
        }
        return ApiResult.success();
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

    /**
     * Returns the row's comma-separated name chain followed by its own name; a row with a blank
     * chain yields just its name.
     */
    private String getNames(String code){
        StringBuilder names = new StringBuilder();
        District current = findByCode(code);
        if(StringUtil.isNotBlank(current.getNames())){
            names.append(current.getNames());
            names.append(",");
        }
        names.append(current.getName());
        return names.toString();
    }

    /**
     * Mirrors getNames over codes, built from the same row so both chains line up.
     */
    private String getCodes(String code){
        StringBuilder codes = new StringBuilder();
        District current = findByCode(code);
        if(StringUtil.isNotBlank(current.getCodes())){
            codes.append(current.getCodes());
            codes.append(",");
        }
        codes.append(current.getCode());
        return codes.toString();
    }

    /**
     * 过滤名字
     * Strips administrative suffixes before pinyin is computed, and only for names longer than 2
     * characters. Longer suffixes must stay before their shorter tails, such as "自治区" before "区".
     * Otherwise "甲自治区" would leave "甲自治".
     * @param name:
     * @return java.lang.String
     */
    private String filterName(String name){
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
        // Names of one or two characters, such as "甲市", stay whole; the length is tested once,
        // before any suffix is removed.
        if(name.length() > 2){
            // Every suffix is tried in list order on the shrinking name, so several can come off:
            // "甲县市" loses "市" and later "县", giving "甲".
            for(int i = 0; i < filter.size(); i++){
                String key = filter.get(i);
                if(name.endsWith(key)){
                    name = name.substring(0, name.length() - key.length());
                }
            }
        }
        return name;
    }
}
