/*
 * Registers the Commons multipart resolver bean used to parse multipart requests.
 */
package kr.calvilia.apps.kapproval.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.multipart.commons.CommonsMultipartResolver;

@Configuration
public class MutiPartConfig { // Spring-MultipartResolver 등록.
// 해당 Config 파일에서 CommonsMultipartResolver 의 메모리 임계 크기를 설정한다.

    @Bean
    public CommonsMultipartResolver multipartResolver() {
        CommonsMultipartResolver multipartResolver = new CommonsMultipartResolver();
        // Uploads larger than 100000 bytes are buffered to temporary disk files instead of memory.
        multipartResolver.setMaxInMemorySize(100000);
        return multipartResolver;
    }
}
