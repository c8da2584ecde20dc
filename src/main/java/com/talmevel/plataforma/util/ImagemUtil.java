package com.talmevel.plataforma.util;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public final class ImagemUtil {
	
	private ImagemUtil () {
	}
	
	@NotNull
	public static BufferedImage redimensionarCompressaoMinima (byte[] bytes) throws IOException {
		BufferedImage imagem = converteByteToBufferedImage(bytes);
		if (imagem == null) throw new IOException("Formato de imagem não reconhecido");
		return redimensionarCompressaoMinima(imagem);
	}
	
	@NotNull
	public static BufferedImage redimensionarCompressaoMinima (@NotNull final BufferedImage imagemOriginal) {
		// Especifiamos os tamanhos máximos para largura e altura
		int width = 512;
		int height = 512;
		
		return redimencionar(imagemOriginal, width, height);
	}
	
	@NotNull
	public static BufferedImage redimensionarThumbnail (@NotNull final BufferedImage imagemOriginal) {
		// Thumbnail box is 80x80, fitted the same way as the larger size.
		int width = 80;
		int height = 80;
		
		return redimencionar(imagemOriginal, width, height);
	}
	
	public static long converteBytesEmTamanho (byte[] bytes, String formato) throws IOException {
		// Returns 0 without decoding when there is no data or no format; the size is that of the
		// re-encoded image, not of the input bytes.
		if (bytes == null || StringUtils.isBlank(formato))
			return 0;
		
		ByteArrayOutputStream baos = convertImageToBAOS(converteByteToBufferedImage(bytes), formato);
		return baos.size();
	}
	
	public static BufferedImage converteByteToBufferedImage (byte[] bytes) throws IOException {
		try (var input = new ByteArrayInputStream(bytes)) {
			MemoryCacheImageInputStream memory = new MemoryCacheImageInputStream(input);
			// ImageIO.read returns null when no reader recognises the data, so callers may receive
			// null despite the IOException signature.
			return ImageIO.read(memory);
		}
	}
	
	public static byte[] converteBufferedImageToByte (BufferedImage imagem, String formato) throws IOException {
		return convertImageToBAOS(imagem, formato).toByteArray();
	}
	
	public static ByteArrayOutputStream convertImageToBAOS (final BufferedImage imagem, final String formato) throws IOException {
		try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
			// Unrecognised or missing formats, or a null image, yield an empty stream instead of
			// an error; the check is a substring match, so a MIME type such as "image/png" passes
			// it.
			if (imagem == null || StringUtils.isBlank(formato) || !StringUtils.containsAnyIgnoreCase(formato, "image", "jpg", "jpeg", "jpe", "jfif", "png", "bmp", "gif", "svg", "tiff", "webp"))
				return baos;
			
			ImageIO.write(imagem, formato, baos);
			return baos;
		}
	}
	
	public static byte[] comprimirImagemEmJpg (final BufferedImage imagem, final String formato) throws IOException {
		// Obtem o primeiro writer para o formato informado
		// ImageIO procura por classes que implementam essa interface e criam saídas no formato requisitado.
		Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName(formato);
		
		// Verifica se existe um writer, se não retorna uma Array vazia
		if (!writers.hasNext() || imagem == null) return new byte[0];
		
		ImageWriter writer = writers.next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		// Explicit mode is required before setCompressionQuality; writers that don't support
		// compression throw UnsupportedOperationException here.
		param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		// Grayscale images keep higher quality (0.75) than colour images (0.6).
		if (imagem.getType() == BufferedImage.TYPE_BYTE_GRAY)
			param.setCompressionQuality(0.75f);
		else param.setCompressionQuality(0.6f);
		
		try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
			try (MemoryCacheImageOutputStream outputStream = new MemoryCacheImageOutputStream(baos)) {
				// Writer -> Destination
				writer.setOutput(outputStream);
				writer.write(null, new IIOImage(imagem, null, null), param);
			} finally {
				// The writer is disposed even if writing fails, releasing its native resources.
				writer.dispose();
			}
			
			// Read only after the image stream has been closed, so all cached data is flushed into
			// baos.
			return baos.toByteArray();
		}
	}
	
	@NotNull
	private static BufferedImage redimencionar (@NotNull final BufferedImage imagemOriginal, final int width, final int height) {
		// Pegamos a largura e altura originais da imagem
		int imagemWidth = imagemOriginal.getWidth();
		int imagemHeight = imagemOriginal.getHeight();
		
		// Calculamos a proporção da largura e altura máximas com relação às dimensões originais
		double fatorEscalaX = (double)width / imagemWidth;
		double fatorEscalaY = (double)height / imagemHeight;
		
		// Escolhemos o menor fator de escala para garantir que a imagem não ultrapasse os limites máximos
		double fatorEscalaMenor = Math.min(1.0, Math.min(fatorEscalaX, fatorEscalaY));
		
		// Calculamos a nova largura e altura da imagem mantendo a proporção original
		int novaLargura = (int)Math.round(imagemWidth * fatorEscalaMenor);
		int novaAltura = (int)Math.round(imagemHeight * fatorEscalaMenor);
		
		// Se as dimensões não mudarem, retornamos a imagem original
		if (novaLargura == imagemWidth && novaAltura == imagemHeight) return imagemOriginal;
		
		// Imagens em tons de cinza são tratadas como png, as demais como jpg
		String formato = imagemOriginal.getColorModel().getColorSpace().getType() == ColorSpace.TYPE_GRAY ? "png" : "jpg";
		
		// Define o tipo de imagem com base no tipo de imagem original
		int tipo = imagemOriginal.getType() == BufferedImage.TYPE_CUSTOM || formato.equals("png") ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB;
		
		// Criamos uma nova BufferedImage com o tamanho redimensionado
		BufferedImage imagemRedimensionada = new BufferedImage(novaLargura, novaAltura, tipo);
		
		// Desenhamos a imagem original na nova BufferedImage redimensionada
		Graphics2D graphics = imagemRedimensionada.createGraphics();
		
		// Definimos configurações para melhorar a qualidade do redimensionamento
		RenderingHints hints = new RenderingHints(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		hints.add(new RenderingHints(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY));
		hints.add(new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON));
		graphics.setRenderingHints(hints);
		
		// Desenhamos a imagem redimensionada
		graphics.drawImage(imagemOriginal, 0, 0, novaLargura, novaAltura, null);
		graphics.dispose();
		return imagemRedimensionada;
	}
}
