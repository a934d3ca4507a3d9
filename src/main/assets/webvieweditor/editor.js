// The editing functions both editor pages share; each page names its bridge and its changed() first.
var editor = document.getElementById('editor');
function cursorMoved() {
  var sel = window.getSelection();
  if (!sel.rangeCount) return;
  var rect = sel.getRangeAt(0).getBoundingClientRect();
  bridge.onCursorPositionChanged(Math.round(rect.left), Math.round(rect.top + window.scrollY));
}
function format(command, value) { document.execCommand(command, false, value); changed(); }
function setHtml(data) { editor.innerHTML = data.messageBody; }
function setMinHeightBody(height) { editor.style.minHeight = height + 'px'; }
function setBold() { format('bold'); }
function setItalic() { format('italic'); }
function setUnderline() { format('underline'); }
function setStrikeThrough() { format('strikeThrough'); }
function setTextColor(color) { format('foreColor', color); }
function changeSize(size) { format('fontSize', size); }
function setJustifyLeft() { format('justifyLeft'); }
function setJustifyCenter() { format('justifyCenter'); }
function setJustifyRight() { format('justifyRight'); }
function setIndent() { format('indent'); }
function setOutdent() { format('outdent'); }
function setOrderedList() { format('insertOrderedList'); }
function setUnorderedList() { format('insertUnorderedList'); }
editor.addEventListener('input', function () { changed(); cursorMoved(); });
editor.addEventListener('keyup', cursorMoved);
editor.addEventListener('click', cursorMoved);
