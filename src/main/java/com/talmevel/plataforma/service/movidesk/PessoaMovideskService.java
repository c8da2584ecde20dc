/*
 * Pushes clients not yet synced with Movidesk to its person API, one at a time. syncMovidesk
 * selects clients whose sync flag is false and sends each by POST when it has no Movidesk id, or
 * by PATCH when it has one. A successful call sets the flag and saves the client, which drops it
 * from later runs. Failures are logged and leave the flag false, so those clients are picked up
 * again.
 */
package com.talmevel.plataforma.service.movidesk;

import com.talmevel.plataforma.dto.movidesk.PessoaMovideskDTO;
import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.filter.ClienteFilter;
import com.talmevel.plataforma.repository.cliente.ClienteRepository;
import com.talmevel.plataforma.util.Constante;
import com.talmevel.plataforma.util.HttpUtil;
import com.talmevel.plataforma.util.LogUtil;
import com.talmevel.plataforma.util.ThreadUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
public class PessoaMovideskService {

    private final RestTemplate restTemplate;
    private final ClienteRepository clienteRepository;

    @Autowired
    public PessoaMovideskService(RestTemplate restTemplate, ClienteRepository clienteRepository) {
        this.restTemplate = restTemplate;
        this.clienteRepository = clienteRepository;
    }

    public void syncMovidesk() {
        ClienteFilter filter = new ClienteFilter();
        filter.setSyncMovidesk(false);
        if (clienteRepository.notExists(filter)) {
            return;
        }

        // All ids are collected before any request is made. The same filter object is then reused
        // for each lookup, with fetchAll switched on and the id swapped in, while syncMovidesk
        // false stays as a condition.
        List<Integer> ids = clienteRepository.findAllIds(filter);

        filter.setFetchAll(true);
        for (Integer id : ids) {
            // The five-second pause comes before every client, so 20 pending clients take at least
            // 100 seconds plus request time.
            ThreadUtil.delayInSeconds(5);
            filter.setId(id);
            Cliente cliente = clienteRepository.findOneOrElseThrow(filter);

            // A blank id (null, empty or whitespace) means the person was never created remotely.
            if (StringUtils.isBlank(cliente.getIdPessoaMovidesk())) {
                post(cliente);
            } else {
                patch(cliente);
            }
        }
    }

    private void patch(final Cliente cliente) {
        if (cliente == null) {
            return;
        }
        PessoaMovideskDTO dto = cliente.toMovideskDTO();

        // The id is appended with "&id=", so the configured base URI must already contain a query
        // string.
        String url = Constante.getExternalUriApiPessoaMovidesk() + "&id=" + cliente.getIdPessoaMovidesk();
        HttpEntity<PessoaMovideskDTO> requestEntity = HttpUtil.jsonEntity(dto);

        try {
            ResponseEntity<PessoaMovideskDTO> response = restTemplate
                    .exchange(
                            url,
                            HttpMethod.PATCH,
                            requestEntity,
                            PessoaMovideskDTO.class);
            // Only 200 counts as success for PATCH. Any other status is reported with the client
            // id and stays unsynced.
            if (HttpStatus.OK.equals(response.getStatusCode())) {
                cliente.setSyncMovidesk(true);
                clienteRepository.saveAndFlush(cliente);
            } else {
                Map<String, Object> mapa = new ConcurrentHashMap<>(2);
                mapa.put("ID", cliente.getId());
                mapa.put("MOVIDESK_STATUS", response.getStatusCode());
                LogUtil.reportIllegalArgument(mapa);
            }
        } catch (Exception e) {
            // Exceptions, such as those RestTemplate raises by default for error statuses, are
            // only logged, so one failing client does not stop the loop.
            LogUtil.consoleError("DTO: " + dto + " erro no link com movidesk.\n" + e.getMessage());
        }
    }

    private void post(Cliente cliente) {
        if (cliente == null) {
            return;
        }
        PessoaMovideskDTO dto = cliente.toMovideskDTO();
        String url = Constante.getExternalUriApiPessoaMovidesk();
        HttpEntity<PessoaMovideskDTO> requestEntity = HttpUtil.jsonEntity(dto);
        try {
            ResponseEntity<PessoaMovideskDTO> response = restTemplate
                    .exchange(
                            url,
                            HttpMethod.POST,
                            requestEntity,
                            PessoaMovideskDTO.class);
            // POST treats both 201 and 200 as success.
            if (HttpStatus.CREATED.equals(response.getStatusCode()) || HttpStatus.OK.equals(response.getStatusCode())) {
                PessoaMovideskDTO body = response.getBody();
                if (body == null) {
                    // HashMap, because the reported value is null
                    Map<String, Object> mapa = new HashMap<>(2);
                    mapa.put("ID", cliente.getId());
                    mapa.put("RESPONSE_BODY", null);
                    LogUtil.reportAnyNull(mapa);
                    return;
                }
                // A blank returned id is reported but does not stop the save, so the client is
                // still marked synced with that id stored. HashMap is used because the id may be
                // null.
                if (StringUtils.isBlank(body.getId())) {
                    Map<String, Object> mapa = new HashMap<>(2);
                    mapa.put("ID", cliente.getId());
                    mapa.put("RESPONSE_BODY_ID", body.getId());
                    LogUtil.reportAnyNull(mapa);
                }
                // Storing the returned id makes any later sync of this client go through PATCH.
                cliente.setIdPessoaMovidesk(body.getId());
                cliente.setSyncMovidesk(true);
                clienteRepository.saveAndFlush(cliente);
            } else {
                Map<String, Object> mapa = new ConcurrentHashMap<>(2);
                mapa.put("ID", cliente.getId());
                mapa.put("MOVIDESK_STATUS", response.getStatusCode());
                LogUtil.reportIllegalArgument(mapa);
            }
        } catch (Exception e) {
            LogUtil.consoleError("DTO: " + dto + " erro no link com movidesk.\n" + e.getMessage());
        }
    }
}
