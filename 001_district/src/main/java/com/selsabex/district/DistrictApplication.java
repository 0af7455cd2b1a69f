package com.selsabex.district;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Scans com.selsabex.district and its subpackages for components and configuration.
 */
@SpringBootApplication
public class DistrictApplication {

	public static void main(String[]args) {
		SpringApplication.run(DistrictApplication.class, args);
	}

}
