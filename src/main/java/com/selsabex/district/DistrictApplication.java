package com.selsabex.district;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;

/**
 * Scans com.selsabex and its subpackages (district, config, common) for components, entities and
 * repositories.
 */
@SpringBootApplication(scanBasePackages = "com.selsabex")
@EntityScan("com.selsabex")
@EnableJpaRepositories("com.selsabex")
public class DistrictApplication {

	public static void main(String[]args) {
		SpringApplication.run(DistrictApplication.class, args);
	}

}
