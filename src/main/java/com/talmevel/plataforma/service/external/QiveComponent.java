/*
 * Fetches the DANFE PDF for an NF-e access key from the Qive API through the injected RestClient.
 * getDanfe builds the GET request and logs error statuses. getDanfeEntity and getDanfeBody read
 * the response, getDanfeBytes extracts the decoded PDF, and gerarDanfe wraps those bytes in an
 * Arquivo. Exceptions become a DTO carrying only the message, so callers receive failures as data.
 */
package com.talmevel.plataforma.service.external;

import com.talmevel.plataforma.component.HttpLoggingComponent;
import com.talmevel.plataforma.dto.qive.DanfeResponseQiveDto;
import com.talmevel.plataforma.entity.Arquivo;
import com.talmevel.plataforma.util.JsonUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpStatus;
import org.springframework.http.HttpStatusCode;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestClient;

@Component
public class QiveComponent {

  private final RestClient qiveClient;
  private final HttpLoggingComponent httpLoggingComponent;

  @Autowired
  public QiveComponent(
      @Qualifier("qiveRestClientBean") final RestClient qiveClient,
      HttpLoggingComponent httpLoggingComponent) {
    this.qiveClient = qiveClient;
    this.httpLoggingComponent = httpLoggingComponent;
  }

  /**
   * The file name and MIME type are fixed. When the fetch failed, getDanfeBytes yields null and
   * the Arquivo is still returned with null data.
   */
  public Arquivo gerarDanfe(String chaveNfe) {
    byte[] data = getDanfeBytes(chaveNfe);
    var arquivo = new Arquivo();
    arquivo.setNome("teste.pdf");
    arquivo.setFormato("application/pdf");
    arquivo.setData(data);
    return arquivo;
  }

  public byte[] getDanfeBytes(String chaveNfe) {
    DanfeResponseQiveDto dto = getDanfeBody(chaveNfe);

    // Null is returned when there is no body, no status, an error status or no data, and
    // decodedPdf is read only when all of these are present.
    return dto == null
            || dto.status() == null
            || dto.status().isError()
            || dto.data() == null
        ? null
        : dto.data().decodedPdf();
  }

  public DanfeResponseQiveDto getDanfeBody(String chaveNfe) {
    try {
      return getDanfe(chaveNfe).body(DanfeResponseQiveDto.class);
    } catch (Exception e) {
      // The 500 entity is built and unwrapped at once, so only the DTO with the message in its
      // third field reaches the caller. Its null status then makes getDanfeBytes return null.
      return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
          .body(new DanfeResponseQiveDto(null, null, e.getMessage()))
          .getBody();
    }
  }

  public ResponseEntity<DanfeResponseQiveDto> getDanfeEntity(String chaveNfe) {
    try {
      return getDanfe(chaveNfe).toEntity(DanfeResponseQiveDto.class);
    } catch (Exception e) {
      // Here the entity is kept, so callers can recognise a local failure by its 500 status.
      return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
          .body(new DanfeResponseQiveDto(null, null, e.getMessage()));
    }
  }

  private RestClient.ResponseSpec getDanfe(String chaveNfe) {
    // The access key is bound as a URI template variable, so it is encoded rather than
    // concatenated. For 4xx and 5xx responses, the handler logs the method, status, URI, both
    // header sets, the key and the response JSON.
    return qiveClient
        .get()
        .uri("/v1/nfe/danfe?access_key={chaveNfe}", chaveNfe)
        .retrieve()
        .onStatus(
            HttpStatusCode::isError,
            (request, response) ->
                httpLoggingComponent.restJson(
                    request.getMethod(),
                    response.getStatusCode().value(),
                    request.getURI().toString(),
                    request.getHeaders(),
                    response.getHeaders(),
                    chaveNfe,
                    JsonUtil.getJson(response),
                    null));
  }
}
