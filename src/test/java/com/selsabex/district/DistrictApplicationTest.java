/*
 * Drives the district endpoints through MockMvc against the full Spring context, so validation,
 * the service and the database all run before the JSON is checked. WebApi reads baidu.map.url on
 * every call, so setting it in startGeocoder sends every lookup to the local server. Tests first
 * post the cities and counties they need through update.
 */
package com.selsabex.district;

import com.selsabex.config.entity.Config;
import com.selsabex.config.repository.ConfigRepository;
import com.selsabex.district.service.DistrictService;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.transaction.annotation.Transactional;

import static org.hamcrest.Matchers.containsString;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.hamcrest.Matchers.hasItem;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/**
 * The jobs through the running program on the district database; each test rolls back its rows. A
 * small HTTP server here answers for Baidu's geocoder: it knows 河北省石家庄市 only.
 */
@SpringBootTest
@AutoConfigureMockMvc
@Transactional
class DistrictApplicationTest {

    private static HttpServer geocoder;

    @Autowired
    private MockMvc mvc;
    @Autowired
    private ConfigRepository configRepository;
    @Autowired
    private DistrictService districtService;

    @BeforeAll
    static void startGeocoder() throws Exception {
        // Port 0 lets the OS pick a free port, which is read back below; backlog 0 means the
        // system default.
        geocoder = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        geocoder.createContext("/geocoder/v2/", exchange -> {
            // The raw query is decoded whole so the Chinese address can be compared as text.
            String query = URLDecoder.decode(exchange.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
            // The trailing & makes this an exact match, because WebApi always follows the address
            // with &output: 河北省石家庄市 matches, while 河北省石家庄市长安区 does not and gets status 1.
            byte[] body = (query.contains("address=河北省石家庄市&")
                    ? "{\"status\":0,\"result\":{\"location\":{\"lng\":114.51,\"lat\":38.04}}}"
                    : "{\"status\":1,\"msg\":\"none\"}").getBytes(StandardCharsets.UTF_8);
            // The body length is known, so it is sent as a fixed-length response; close ends the
            // exchange.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        geocoder.start();
        System.setProperty("baidu.map.url", "http://127.0.0.1:" + geocoder.getAddress().getPort());
    }

    @AfterAll
    static void stopGeocoder() {
        geocoder.stop(0);
    }

    private ResultActions update(String code, String parent, String name) throws Exception {
        // The JSON is built by plain concatenation, so the arguments must not contain quotes or
        // backslashes.
        String body = "{\"code\":\"" + code + "\",\"parent\":\"" + parent + "\",\"name\":\"" + name + "\"}";
        return mvc.perform(post("/district/district/update").contentType(MediaType.APPLICATION_JSON).content(body));
    }

    @Test
    void unknownCodeFailsWithMessageFromConfigOrDefault() throws Exception {
        // Starting from an empty config table, the message for code 1200 is expected to follow the
        // table after each reload: the default 行政区域不存在 with no row, the row's value once saved,
        // and the default again once deleted.
        configRepository.deleteAllInBatch();
        districtService.reload();
        mvc.perform(get("/district/district/code").param("code", "999999"))
                .andExpect(jsonPath("$.code").value("1200"))
                .andExpect(jsonPath("$.msg").value("行政区域不存在"))
                .andExpect(jsonPath("$.data").doesNotExist());
        Config config = new Config();
        config.setCode("1200");
        config.setCodeValue("没有这个地区");
        // Flushed so the row is written inside the test transaction before reload reads it.
        configRepository.saveAndFlush(config);
        districtService.reload();
        mvc.perform(get("/district/district/code").param("code", "999999"))
                .andExpect(jsonPath("$.msg").value("没有这个地区"));
        configRepository.delete(config);
        configRepository.flush();
        districtService.reload();
        mvc.perform(get("/district/district/code").param("code", "999999"))
                .andExpect(jsonPath("$.msg").value("行政区域不存在"));
    }

    @Test
    void provincesArePagedByCode() throws Exception {
        // Page 1 becomes page index 0, so in ascending code order this is the first five of 34
        // provinces, 110000 to 150000.
        mvc.perform(get("/district/district/provinces").param("page", "1").param("size", "5").param("desc", "false"))
                .andExpect(jsonPath("$.code").value("0"))
                .andExpect(jsonPath("$.data.content[0].code").value("110000"))
                .andExpect(jsonPath("$.data.content[4].code").value("150000"))
                .andExpect(jsonPath("$.data.content.length()").value(5))
                .andExpect(jsonPath("$.data.totalElements").value(34));
        // The defaults are page 1, size 10 and descending order, so the highest province code,
        // 820000, comes first.
        mvc.perform(get("/district/district/provinces"))
                .andExpect(jsonPath("$.data.content[0].code").value("820000"))
                .andExpect(jsonPath("$.data.content.length()").value(10));
    }

    @Test
    void codeGivesTheDistrict() throws Exception {
        // initial B comes from the pinyin of 北京市, and id is absent because DistrictVO has no such
        // field.
        mvc.perform(get("/district/district/code").param("code", "110000"))
                .andExpect(jsonPath("$.code").value("0"))
                .andExpect(jsonPath("$.data.name").value("北京市"))
                .andExpect(jsonPath("$.data.initial").value("B"))
                .andExpect(jsonPath("$.data.id").doesNotExist());
    }

    @Test
    void childrenNeedParent() throws Exception {
        // A request with no parent fails the ValidateGroupB check, which is expected as HTTP 400.
        mvc.perform(get("/district/district/children")).andExpect(status().isBadRequest());
    }

    @Test
    void updateBuildsPinyinAncestorsAndLocation() throws Exception {
        // 石家庄市 under 河北省 gives level 2, codes and names holding only the province, and pinyin
        // shijiazhuang without the 市. The local server knows 河北省石家庄市 and returns 114.51 and 38.04,
        // which are kept as strings.
        update("130100", "130000", "石家庄市")
                .andExpect(jsonPath("$.code").value("0"))
                .andExpect(jsonPath("$.data.level").value(2))
                .andExpect(jsonPath("$.data.pinyin").value("shijiazhuang"))
                .andExpect(jsonPath("$.data.jianpin").value("sjz"))
                .andExpect(jsonPath("$.data.initial").value("S"))
                .andExpect(jsonPath("$.data.codes").value("130000"))
                .andExpect(jsonPath("$.data.names").value("河北省"))
                .andExpect(jsonPath("$.data.longitude").value("114.51"))
                .andExpect(jsonPath("$.data.latitude").value("38.04"));
        // The geocoder does not know this address, so the location stays empty.
        update("130102", "130100", "长安区")
                .andExpect(jsonPath("$.data.level").value(3))
                .andExpect(jsonPath("$.data.codes").value("130000,130100"))
                .andExpect(jsonPath("$.data.names").value("河北省,石家庄市"))
                .andExpect(jsonPath("$.data.longitude").doesNotExist());
        mvc.perform(get("/district/district/children").param("parent", "130100"))
                .andExpect(jsonPath("$.data.content[*].code", hasItem("130102")));
        // Posting the code again updates its row.
        update("130102", "130100", "新长安区").andExpect(jsonPath("$.data.name").value("新长安区"));
        // Reading the county back shows that the second post changed the stored row, not just the
        // response.
        mvc.perform(get("/district/district/code").param("code", "130102"))
                .andExpect(jsonPath("$.data.name").value("新长安区"));
    }

    @Test
    void updateStripsWholeSuffixesOfLongerNamesOnly() throws Exception {
        // The city is posted first so the counties below have a parent.
        update("130100", "130000", "石家庄市");
        // pingshan shows that 自治县 is removed as a whole; dropping only 县 would give pingshanzizhi.
        update("130131", "130100", "平山自治县").andExpect(jsonPath("$.data.pinyin").value("pingshan"));
        // zhaoxian shows that a two-character name keeps its 县.
        update("130133", "130100", "赵县").andExpect(jsonPath("$.data.pinyin").value("zhaoxian"));
    }

    @Test
    void updateRefusesProvincesAndBlankNames() throws Exception {
        // 130000 is a province code, refused with code 1201 in the ApiResult rather than with an
        // HTTP error.
        update("130000", "100000", "河北省")
                .andExpect(jsonPath("$.code").value("1201"))
                .andExpect(jsonPath("$.msg").value("不能创建省级行政区域"));
        // A blank name fails @NotBlank in ValidateGroupA, giving HTTP 400.
        update("130104", "130100", "").andExpect(status().isBadRequest());
    }

    @Test
    void plistNestsProvincesCitiesAndCounties() throws Exception {
        update("130100", "130000", "石家庄市");
        update("130102", "130100", "长安区");
        // The matches are exact text, so key order, newlines and indentation, which grows by two
        // spaces per level, are all fixed. Each province's initial is followed directly by its
        // cities array, and each city holds a districts array.
        mvc.perform(get("/district/district/plist"))
                .andExpect(header().string("Content-disposition", "attachment;filename=district.plist"))
                .andExpect(content().string(containsString("<string>110000</string>")))
                .andExpect(content().string(containsString("<string>H</string>\n    <key>cities</key>\n    <array>\n"
                        + "      <dict>\n        <key>code</key>\n        <string>130100</string>")))
                .andExpect(content().string(containsString("<key>districts</key>\n        <array>\n          <dict>\n"
                        + "            <key>code</key>\n            <string>130102</string>")));
    }

    @Test
    void plistRequestsAtOnceEachGetTheWholeFile() throws Exception {
        Callable<String> plist = () -> mvc.perform(get("/district/district/plist")).andReturn().getResponse()
                .getContentAsString(StandardCharsets.UTF_8);
        String whole = plist.call();
        // Eight threads send 200 requests at once. Pool threads run outside the test transaction,
        // which is bound to the test thread, but this test writes nothing.
        ExecutorService pool = Executors.newFixedThreadPool(8);
        List<Future<String>> bodies = new ArrayList<>();
        for (int i = 0; i < 200; i++) {
            bodies.add(pool.submit(plist));
        }
        for (Future<String> body : bodies) {
            // get rethrows a failed request as ExecutionException, which also fails the test.
            assertEquals(whole, body.get());
        }
        pool.shutdown();
    }
}
